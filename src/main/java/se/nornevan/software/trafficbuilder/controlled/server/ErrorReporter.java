/*
 * Turns a caught Throwable into a message on the MainView set with setView, after printing its
 * stack trace.
 */
package se.nornevan.software.trafficbuilder.controlled.server;

import java.io.IOException;

import se.nornevan.software.trafficbuilder.controlled.Strings;

public class ErrorReporter {

    private static ErrorReporter instance;

    private MainView view;

    public static ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    private ErrorReporter() {

    }

    public MainView getView() {
        return view;
    }

    public void setView(MainView view) {
        this.view = view;
    }

    /**
     * Memory errors and IOException get fixed texts; anything else shows its simple class name and
     * message through err_unknown, which needs one format slot. A view must be set first, or
     * showError throws NullPointerException.
     */
    public void report(Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof StackOverflowError || throwable instanceof OutOfMemoryError) {
            ErrorReporter.getInstance().getView().showError(Strings.get("err_memory"));
        } else if (throwable instanceof IOException) {
            ErrorReporter.getInstance().getView().showError(Strings.get("err_file"));
        } else {
            ErrorReporter.getInstance().getView().showError(String.format(Strings.get("err_unknown"), throwable.getClass().getSimpleName() + " - " + throwable.getMessage()));
        }
    }

}
