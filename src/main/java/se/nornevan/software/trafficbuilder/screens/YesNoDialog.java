/*
 * A fixed-width modal panel with a message, a title and yes/no buttons, whose presses go to an
 * optional YesNoListener. The constructor puts "NA" in every label, so setContent or setMessageKey
 * must run before the dialog is shown. The two-argument setContent takes the button texts from the
 * "qYes" and "qNo" strings. The panel centres itself on resize.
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

public class YesNoDialog extends ListPanel {

    private YesNoListener listener;
    private final IconTextButton yesButton;
    private final IconTextButton noButton;
    private final LabeledEntry messageLabel;
    private final CaptionedBar titleLabel;

    public YesNoDialog() {
        setWidth(300);

        // Both buttons are created first but added only at the end, side by side in one row under
        // the title.
        yesButton = addIconTextButton(Theme.getInstance().checkIcon, "NA", true, false);
        yesButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With no listener set, presses on either button are ignored.
                if ( listener != null ) {
                    listener.onYes();
                }
            }
        });
        noButton = addIconTextButton(Theme.getInstance().crossIcon, "NA", true, false);
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if ( listener != null ) {
                    listener.onNo();
                }
            }
        });

        messageLabel = addLabeledRow("NA");
        addSeparator();
        titleLabel = addTextEntry("NA", Theme.getInstance().labelSmall);
        addSeparator();
        addRow(yesButton, noButton);
        
        finishLayout();
    }




    @Override
    public void onResize(float w, float h, float scale) {
        // Centres using the current size; for example, h=600 with height 200 gives y=200.
        setPosition((w - getWidth()) / 2.0f, (h - getHeight()) / 2.0f);
    }

    public void setListener(YesNoListener listener) {
        this.listener = listener;
    }

    public void setContent(String message, String title) {
        // Delegates to the four-argument form, so both paths end in the same label updates.
        setContent(message, title, Strings.get("qYes"), Strings.get("qNo"));
    }

    public void setContent( String message, String title, String yes, String no ) {
        GameUtils.absoluteX(titleLabel.getLabel());

        messageLabel.setLabel(message);
        titleLabel.setCaption(title);
        yesButton.setLabelText(yes);
        noButton.setLabelText(no);
    }

    public void setMessageKey(String key) {
        // For key "X", the message comes from "qXT" and the title from "qX", and the buttons keep
        // the default yes/no texts.
        setContent(Strings.get("q" + key + "T"), Strings.get("q" + key));
    }


    /**
     * Listener for the dialog buttons
     */
    public static abstract class YesNoListener {

        /**
         * Both callbacks are empty, so a subclass overrides only the answers it handles.
         */
        public void onYes() {
        }

        public void onNo() {

        }

    }

}
