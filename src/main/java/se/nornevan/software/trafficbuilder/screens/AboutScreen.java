/*
 * Builds a fixed about panel, 400 wide, from localized strings. It has a title, a description with
 * two link buttons, a music credits section with website and license links, and a translations
 * credits section, separated by spacers and dividers. Clicking a link button opens its URL through
 * the error reporter's view. The panel re-centres itself on every resize.
 */
package se.nornevan.software.trafficbuilder.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.StyledButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class AboutScreen extends ListPanel {

  public AboutScreen() {
    super(true);
    // Set before any row is added because addLink sizes each button from getWidth(), so every link
    // is 400 - 8 = 392 wide.
    setWidth(400f);

    addLabeledRow(Strings.get("mm_about"));
    addDefaultSpacer();
    addTextEntry(Strings.get("about_about"), Theme.getInstance().labelTiny);
    addLink(Strings.get("about_about_libgdx_lbl"), Strings.get("about_about_libgdx"));
    addLink(Strings.get("about_about_website_lbl"), Strings.get("about_about_website"));
    addDefaultSpacer();
    addDivider();

    addDefaultSpacer();
    addHeading(Strings.get("about_music"));
    addTextEntry(Strings.get("about_music_list"), Theme.getInstance().labelTiny);
    addLink(Strings.get("about_music_website_lbl"), Strings.get("about_music_website"));
    addLink(Strings.get("about_music_license_lbl"), Strings.get("about_music_license"));
    addDefaultSpacer();
    addDivider();

    addDefaultSpacer();
    addHeading(Strings.get("about_translations"));
    addTextEntry(Strings.get("about_translations_list"), Theme.getInstance().labelTiny);

    // Called once, after every row has been added, so the whole list of rows is laid out together.
    updateLayout();
  }

  private void addHeading(String s) {
    final Label t = new Label(s, Theme.getInstance().labelHeading);
    t.setAlignment(Align.center);
    // Ten units of extra height around the centred text give the heading some breathing room from
    // the neighbouring rows.
    t.setHeight(t.getHeight() + 10f);
    addCenteredRow(t);
  }

  private void addLink(String label, final String url) {
    final StyledButton b = new StyledButton(label, Theme.getInstance().labelTiny);
    // For example, a 400-wide panel gives a 392 by 30 button.
    b.setSize(getWidth() - 8f, 30f);

    b.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
         // The url parameter is captured, so each button opens the URL it was created with.
         ErrorReporter.getInstance().getView().openUrl(url);
      }
    });

    addCenteredRow(b);
  }

  @Override
  public void onResize(float width, float height, float centerY) {
    super.onResize(width, height, centerY);

    // The superclass handles the resize first; then the panel is centred in the new area.
    centerIn(width, height, centerY);
  }
}
