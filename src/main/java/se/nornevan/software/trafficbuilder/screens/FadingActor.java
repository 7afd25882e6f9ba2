/*
 * Draws its children and then a black rectangle over its whole bounds. After startFade, the
 * rectangle's alpha falls from 1 to 0 over 2 seconds, uncovering the content. resetFade stops any
 * fade and returns to full cover.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.graphics.g2d.Batch;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

public class FadingActor extends LayoutGroup {
  private float fadeTime = 0f;
  private boolean fading;
  private float alpha = 1f;
  private boolean fadingIn;

  public FadingActor() {
    setTransform(false);
    setTransform(false);
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    if (fading) {
      fadeTime += delta;

      // fadeTime is clamped to 2, so the fade ends exactly at alpha 0, or at 1 when fading in, and
      // then stops.
      if (fadeTime >= 2f) {
        fadeTime = 2f;
        fading = false;
      }

      if (fadingIn) {
        // Linear in elapsed time; for example, 0.5 s gives 0.25 here, or 0.75 in the fade-out
        // branch.
        alpha = fadeTime / 2f;
      } else {
        alpha = 1f - (fadeTime / 2f);
      }
    }
  }

  @Override
  public void draw(Batch batch,
                float parentAlpha) {
    super.draw(batch, parentAlpha);

    // draw black overlay with the current fade alpha

    if (alpha > 0f) {
      // Tints the white region black at the current alpha.
      batch.setColor(0f, 0f, 0f, alpha);

      batch.draw(Theme.getInstance().whiteRegion,
              getX(), getY(), getWidth(), getHeight());
    }
  }

  /**
   * Stops advancing the fade and brings back the full black cover.
   */
  public void resetFade() {
    fading = false;
    alpha = 1f;
  }

  public void startFade() {
    fading = true;
    alpha = 1f;
    fadingIn = false;
    fadeTime = 0f;
  }

}
