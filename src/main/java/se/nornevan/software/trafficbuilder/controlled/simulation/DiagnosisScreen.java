/*
 * Shows a message dialog with a spinner while it asks the data server why the service is down. It
 * then replaces the spinner with the server's message, or with a localized network-error text if
 * the request fails. The dialog is taken from the backdrop pane's dialog pool once and reused on
 * later entries. enter attaches the dismiss listener and onExit detaches it before hiding the
 * dialog, so dismissing the dialog posts "diagnosdone" only while this screen holds it.
 */
package se.nornevan.software.trafficbuilder.controlled.simulation;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.rest.ApiService;
import se.nornevan.software.trafficbuilder.controlled.rest.model.DiagnosticMsg;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.screens.BackdropPane;
import se.nornevan.software.trafficbuilder.ui.overlay.MessageDialog;

public class DiagnosisScreen extends BaseScreen {


    /**
     * Source of the dialog pool used to obtain, show and hide the message dialog.
     */
    private final BackdropPane services;
    private MessageDialog dialog;



    public DiagnosisScreen(BackdropPane services, GameContext context) {
        super(context);

        this.services = services;
    }

    @Override
    public boolean canLeave() {
        return false;
    }

    @Override
    public void enter(Object o) {
        
        // Obtained lazily on the first entry and kept afterwards, so each later entry reuses the
        // same dialog instance.
        if (dialog == null) {
            dialog = services.getDialogs().obtain(MessageDialog.class);
        }
        dialog.setDismissListener(dialogListener);
        services.getDialogs().show(dialog);
        // A reused dialog may still show the last message and its OK button, so all three are
        // reset to the waiting state before the request starts.
        dialog.setSpinnerVisible(true);
        dialog.setMessage("");
        dialog.setOkVisible(false);
        ApiService.getInstance().getDataServer().getServerDownReason(new Callback<DiagnosticMsg>() {

            @Override
            public void success(DiagnosticMsg diagnosticMsg, Response response) {
                handleDiagnosis(diagnosticMsg, response);
            }

            public void handleDiagnosis(DiagnosticMsg diagnosticMsg, Response response) {
                showMessage(diagnosticMsg.getMsg());
            }

            @Override
            public void failure(RetrofitError error) {
                showMessage(Strings.get("mm_network_err"));
            }
        });

    }

    @Override
    public void onExit() {
        dialog.setDismissListener(null);
        services.getDialogs().hide((WidgetGroup) dialog);
    }


    /**
     * Switches the dialog from waiting to result: the spinner is hidden and OK is shown, so the
     * user can dismiss the dialog and trigger the listener.
     */
    private void showMessage(String msg) {

        dialog.setSpinnerVisible(false);
        dialog.setMessage(msg);
        dialog.setOkVisible(true);
    }


    /**
     * Attached in enter and cleared in onExit, so a dismissal after leaving posts nothing.
     */
    private final MessageDialog.DismissListener dialogListener = new MessageDialog.DismissListener() {

        @Override
        public void onDismiss() {
            // Just leave
            postMessage("diagnosdone");
        }
    };

}
