package app.concurrent;

import java.util.Objects;

import errors.CodedException;

public final class Failure {
    static {
        // Runs once when the class loads, and the instance is not kept.
        new Failure(
                new CodedException("Failure occurred while trying to finish a future.", 1));
    }

    public final Throwable cause;

    public Failure(Throwable exception) {
        // Reading the flag makes sure the future class is initialized first
        boolean debug = BaseFuture.debug;
        // A null exception is rejected with a NullPointerException.
        this.cause = Objects.requireNonNull(exception);
    }
}
