/*
 * Catches uncaught exceptions and forwards every one to the wrapped handler. A resource-not-found
 * error whose message mentions drawables is first rewritten with an added hint about vector
 * resources.
 */
package unnamed;

import android.content.res.Resources;

/**
 * An exception handler that wraps any drawable resource NotFoundExceptions related to vector drawables with a more explanatory
 * exception and passes it on to the wrapped handler.
 */
public final class DrawableExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Wraps the given {@link Thread.UncaughtExceptionHandler}.
     */
    public DrawableExceptionHandler(final Thread.UncaughtExceptionHandler paramDefaultHandler) {
        super();
        defaultHandler = paramDefaultHandler;
    }

    /**
     * Matches only a Resources.NotFoundException with a non-null message containing "drawable" or
     * "Drawable". For example, "Drawable missing" and "res/drawables" match, while "DRAWABLE" or a
     * null message do not.
     */
    public final boolean isDrawableResourceException(final Throwable ex) {
        boolean result = false;
        boolean innerResult = !(ex instanceof Resources.NotFoundException);

        if (innerResult) {
            result = false;
        } else {
            String exMessage = ex.getMessage();
            result = exMessage != null && (exMessage.contains("drawable") || exMessage.contains("Drawable"));
        }

        return result;
    }

    @Override
    public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

        if (isDrawableResourceException(paramThrowable)) {
            Throwable newThrowable = new Resources.NotFoundException(paramThrowable.getMessage()
                    + ". If the resource you are trying to use is a "
                    + "vector resource, you may be referencing it in "
                    + "an unsupported way. See "
                    + "AppCompatDelegate.setCompatVectorFromResourcesEnabled() "
                    + "for more info.");
            // The new exception takes the original's cause and stack trace, not the original
            // itself, so the trace still points to where the failure happened.
            newThrowable.initCause(paramThrowable.getCause());
            newThrowable.setStackTrace(paramThrowable.getStackTrace());
            defaultHandler.uncaughtException(paramThread, newThrowable);
        } else {
            defaultHandler.uncaughtException(paramThread, paramThrowable);
        }

    }
}
