/*
 * A fixed-width modal panel that shows a message, a title and one confirm button, then reports the
 * press to an optional listener. The caller must fill the texts with setContent or setMessageKey,
 * because the constructor only puts "NA" in every label. The panel centres itself on resize.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.CaptionedBar;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class OkDialog extends ListPanel {

    private OkDialogListener listener;
    private final IconTextButton okButton;
    private final LabeledEntry messageLabel;
    private final CaptionedBar titleLabel;

    public OkDialog() {
        setWidth(300);

        // The button is created here but goes into the layout only at the final addRow, so it sits
        // below the message and title.
        okButton = addIconTextButton(Theme.getInstance().checkIcon, "NA", true, false);
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With no listener set, a press does nothing.
                if ( listener != null ) {
                    listener.onOk();
                }
            }
        });

        messageLabel = addLabeledRow("NA");
        addSeparator();
        titleLabel = addTextEntry("NA", Theme.getInstance().labelSmall);
        addSeparator();
        addRow(okButton);
        
        finishLayout();
    }




    @Override
    public void onResize(float w, float h, float scale) {
        // Centres using the panel's current size; for example, w=800 with width 300 gives x=250.
        setPosition((w - getWidth()) / 2.0f, (h - getHeight()) / 2.0f);
    }

    public void setListener(OkDialogListener listener) {
        this.listener = listener;
    }

    public void setContent( String message, String title, String ok ) {
        GameUtils.absoluteX(titleLabel.getLabel());

        messageLabel.setLabel(message);
        titleLabel.setCaption(title);
        okButton.setLabelText(ok);
    }

    public void setMessageKey(String key) {
        // For key "X", the message comes from "qXT", the title from "qX" and the button text from
        // "qOk".
        setContent(Strings.get("q" + key + "T"), Strings.get("q" + key), Strings.get("qOk"));
    }


    /**
     * Listener for the dialog button
     */
    public static abstract class OkDialogListener {

        /**
         * The method is empty rather than abstract, so a subclass overrides it only if it needs
         * the callback.
         */
        public void onOk() {
        }

    }

}
