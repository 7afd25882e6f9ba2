/*
 * Draws a 64-high bar with an up-vote button, a down-vote button and a play (favorite) button,
 * each with a centered count label above it, all positioned by hand in the constructor. A click on
 * an enabled button plays a sound chosen from the button's current selection, then reports to the
 * single RatingListener. The click handlers set no selection themselves; selection and counts come
 * from setScores, setVoteCounts and setPlayCount.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.widget.TextureButton;

public class RatingBar extends LayoutGroup {

    private RatingListener listener;

    private final TextureButton upButton;
    private final TextureButton downButton;
    /**
     * Each of the three count labels starts as "0000", is 80 wide and capped there, and is
     * centered over its button.
     */
    private final ScalableLabel positiveCountLabel = new ScalableLabel("0000", Theme.getInstance().labelSmall);
    private final ScalableLabel negativeCountLabel;
    private final ScalableLabel playCountLabel;
    private final TextureButton playButton;

    public RatingBar(final float width) {
        super();

        // Alignment 1 centers the text
        positiveCountLabel.setWidth(80);
        positiveCountLabel.setMaxWidth(80);
        positiveCountLabel.setAlignment(1);
        addActor(positiveCountLabel);

        negativeCountLabel = new ScalableLabel("0000", Theme.getInstance().labelSmall);
        negativeCountLabel.setWidth(80);
        negativeCountLabel.setMaxWidth(80);
        negativeCountLabel.setAlignment(1);
        addActor(negativeCountLabel);

        playCountLabel = new ScalableLabel("0000", Theme.getInstance().labelSmall);
        playCountLabel.setWidth(80);
        playCountLabel.setMaxWidth(80);
        playCountLabel.setAlignment(1);
        addActor(playCountLabel);

        upButton = new TextureButton(Theme.getInstance().voteUpRegion, Theme.getInstance().voteUpActiveRegion,
                Theme.getInstance().voteUpActiveRegion, 0, -2);
        upButton.setSize(60, 60);
        // The buttons' own sound is turned off because playVoteSound chooses between plop and
        // unplop instead.
        upButton.setSoundEnabled(false);
        upButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                if (listener != null && upButton.isEnabled()) {
                    playVoteSound(upButton);
                    listener.onVote(true);
                }
            }
        });
        addActor(upButton);

        downButton = new TextureButton(Theme.getInstance().voteDownRegion, Theme.getInstance().voteDownActiveRegion,
                Theme.getInstance().voteDownActiveRegion, 0, 2);
        downButton.setSize(60, 60);
        downButton.setSoundEnabled(false);
        downButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                if (listener != null && downButton.isEnabled()) {
                    playVoteSound(downButton);
                    listener.onVote(false);
                }
            }
        });
        addActor(downButton);

        playButton = new TextureButton(Theme.getInstance().favoriteRegion, Theme.getInstance().favoriteActiveRegion,
                Theme.getInstance().favoriteActiveRegion);
        playButton.setSize(60, 60);
        playButton.setSoundEnabled(false);
        playButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(final com.badlogic.gdx.scenes.scene2d.InputEvent event, final float x, final float y) {
                // Reports the opposite of the current selection: clicking an already selected play
                // button sends onPlayToggle(false).
                if (listener != null && playButton.isEnabled()) {
                    playVoteSound(playButton);
                    listener.onPlayToggle(!playButton.isSelected());
                }
            }
        });
        addActor(playButton);

        setHeight(64);
        setWidth(width);

        // Placement reads getWidth() and getHeight(), so it follows the setHeight(64) and setWidth(width) calls. The up and play
        // buttons sit 100 to either side of the down button, at its getY().
        downButton.setPosition((getWidth() - downButton.getWidth()) / 2, -8);
        upButton.setPosition(downButton.getX() - 100, downButton.getY());
        playButton.setPosition(downButton.getX() + 100, downButton.getY());

        // Each label is placed from its button's getX() and getWidth(), so the buttons must be placed first.
        positiveCountLabel.setPosition(upButton.getX() + upButton.getWidth() / 2 - positiveCountLabel.getWidth() / 2, getHeight() - positiveCountLabel.getHeight());
        // A label is centered over its 60-wide button: for the down label, x = 180 + 30 - 40 =
        // 170, and y is 64 minus the label height.
        negativeCountLabel.setPosition(downButton.getX() + downButton.getWidth() / 2 - negativeCountLabel.getWidth() / 2, getHeight() - negativeCountLabel.getHeight());
        playCountLabel.setPosition(playButton.getX() + playButton.getWidth() / 2 - playCountLabel.getWidth() / 2, getHeight() - playCountLabel.getHeight());
    }

    /**
     * Runs before the listener call, so it sees the state before the click: a selected button
     * plays unplop and an unselected one plays plop.
     */
    private void playVoteSound(final TextureButton button) {
        if (button.isSelected()) {
            SoundManager.getInstance().playEffect(SoundManager.unplop);
        }
        else {
            SoundManager.getInstance().playEffect(SoundManager.plop);
        }
    }

    /**
     * A negative vote selects the down arrow and a positive vote selects the up arrow. A vote of 0
     * leaves both unselected.
     */
    public void setScores(final BrowseMapEntry e) {

        downButton.setSelected(e.getVote() < 0);
        upButton.setSelected(e.getVote() > 0);
        playButton.setSelected(e.isFavorited());

        playCountLabel.setText(String.valueOf(e.getFavorites()));
        positiveCountLabel.setText(String.valueOf(e.getVotesUp()));
        negativeCountLabel.setText(String.valueOf(e.getVotesDown()));
    }

    /**
     * Exactly one arrow ends up selected, so up = false selects the down arrow. This method cannot
     * clear both arrows.
     */
    public void setVoteCounts(final boolean up, final int positive, final int negative) {
        positiveCountLabel.setText(String.valueOf(positive));
        negativeCountLabel.setText(String.valueOf(negative));

        downButton.setSelected(!up);
        upButton.setSelected(up);
    }

    public void setPlayCount(final boolean isPlayer, final int playCount) {
        playCountLabel.setText(String.valueOf(playCount));
        playButton.setSelected(isPlayer);
    }

    /**
     * Only the enabled state changes. The click handlers ignore disabled buttons.
     */
    public void setArrowsVisible(final boolean visible) {
        downButton.setEnabled(visible);
        upButton.setEnabled(visible);
    }

    public void setPlayVisible(final boolean visible) {
        playButton.setEnabled(visible);
    }

    public void setListener(final RatingListener listener) {
        this.listener = listener;
    }


    public interface RatingListener {
        void onVote(final boolean up);
        void onPlayToggle(final boolean toggle);
    }

}
