package se.nornevan.software.trafficbuilder.ui.comments;

import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.widget.TextureButton;

/**
 * Up-vote, down-vote and play buttons, each with a count label. Clicks only notify the listener;
 * button selection changes only through setScores, setVoteCounts and setPlayCount.
 */
public class RatingBar extends LayoutGroup {

    private RatingListener listener;

    private final TextureButton upButton;
    private final TextureButton downButton;
    private final ScalableLabel positiveCountLabel = new ScalableLabel("0000", Theme.getInstance().labelSmall);
    private final ScalableLabel negativeCountLabel;
    private final ScalableLabel playCountLabel;
    private final TextureButton playButton;

    public RatingBar(final float width) {
        super();

        // Alignment 1 centers the text
        positiveCountLabel.d(80);
        positiveCountLabel.setMaxWidth(80);
        positiveCountLabel.a(1);
        b(positiveCountLabel);

        negativeCountLabel = new ScalableLabel("0000", Theme.getInstance().labelSmall);
        negativeCountLabel.d(80);
        negativeCountLabel.setMaxWidth(80);
        negativeCountLabel.a(1);
        b(negativeCountLabel);

        playCountLabel = new ScalableLabel("0000", Theme.getInstance().labelSmall);
        playCountLabel.d(80);
        playCountLabel.setMaxWidth(80);
        playCountLabel.a(1);
        b(playCountLabel);

        upButton = new TextureButton(Theme.getInstance().voteUpRegion, Theme.getInstance().voteUpActiveRegion,
                Theme.getInstance().voteUpActiveRegion, 0, -2);
        upButton.c(60, 60);
        // The built-in click sound is off; playVoteSound picks the sound instead.
        upButton.setSoundEnabled(false);
        upButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(final com.badlogic.gdx.f.a.f event, final float x, final float y) {
                // Disabled buttons ignore clicks. setArrowsVisible and setPlayVisible change only
                // the enabled state, not visibility.
                if (listener != null && upButton.isEnabled()) {
                    playVoteSound(upButton);
                    listener.onVote(true);
                }
            }
        });
        b(upButton);

        downButton = new TextureButton(Theme.getInstance().voteDownRegion, Theme.getInstance().voteDownActiveRegion,
                Theme.getInstance().voteDownActiveRegion, 0, 2);
        downButton.c(60, 60);
        downButton.setSoundEnabled(false);
        downButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(final com.badlogic.gdx.f.a.f event, final float x, final float y) {
                if (listener != null && downButton.isEnabled()) {
                    playVoteSound(downButton);
                    listener.onVote(false);
                }
            }
        });
        b(downButton);

        playButton = new TextureButton(Theme.getInstance().favoriteRegion, Theme.getInstance().favoriteActiveRegion,
                Theme.getInstance().favoriteActiveRegion);
        playButton.c(60, 60);
        playButton.setSoundEnabled(false);
        playButton.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(final com.badlogic.gdx.f.a.f event, final float x, final float y) {
                if (listener != null && playButton.isEnabled()) {
                    playVoteSound(playButton);
                    // Asks for the opposite of the current selection. The button itself stays
                    // unchanged until setPlayCount or setScores is called.
                    listener.onPlayToggle(!playButton.isSelected());
                }
            }
        });
        b(playButton);

        e(64);
        d(width);

        // Placement reads k() and l(), so it follows the e(64) and d(width) calls. The up and play
        // buttons sit 100 to either side of the down button, at its j().
        downButton.a((k() - downButton.k()) / 2, -8);
        upButton.a(downButton.i() - 100, downButton.j());
        playButton.a(downButton.i() + 100, downButton.j());

        // Each label is placed from its button's i() and k(), so the buttons must be placed first.
        positiveCountLabel.a(upButton.i() + upButton.k() / 2 - positiveCountLabel.k() / 2, l() - positiveCountLabel.l());
        negativeCountLabel.a(downButton.i() + downButton.k() / 2 - negativeCountLabel.k() / 2, l() - negativeCountLabel.l());
        playCountLabel.a(playButton.i() + playButton.k() / 2 - playCountLabel.k() / 2, l() - playCountLabel.l());
    }

    /**
     * Runs before any selection change. A click on an already selected button plays unplop;
     * otherwise it plays plop.
     */
    private void playVoteSound(final TextureButton button) {
        if (button.isSelected()) {
            SoundManager.getInstance().playEffect(SoundManager.unplop);
        }
        else {
            SoundManager.getInstance().playEffect(SoundManager.plop);
        }
    }

    public void setScores(final BrowseMapEntry e) {

        // The sign of the vote picks the arrow: -1 selects down, 2 selects up, and 0 selects
        // neither.
        downButton.setSelected(e.getVote() < 0);
        upButton.setSelected(e.getVote() > 0);
        playButton.setSelected(e.isFavorited());

        playCountLabel.a(String.valueOf(e.getFavorites()));
        positiveCountLabel.a(String.valueOf(e.getVotesUp()));
        negativeCountLabel.a(String.valueOf(e.getVotesDown()));
    }

    public void setVoteCounts(final boolean up, final int positive, final int negative) {
        positiveCountLabel.a(String.valueOf(positive));
        negativeCountLabel.a(String.valueOf(negative));

        // Always leaves exactly one arrow selected.
        downButton.setSelected(!up);
        upButton.setSelected(up);
    }

    public void setPlayCount(final boolean isPlayer, final int playCount) {
        playCountLabel.a(String.valueOf(playCount));
        playButton.setSelected(isPlayer);
    }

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
