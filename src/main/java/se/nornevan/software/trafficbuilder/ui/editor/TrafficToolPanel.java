/*
 * Builds a road tool panel with two parts: a tool row holding an action picker plus either a
 * road-type picker or a vehicle-kind picker, and a collapsible settings row whose widgets depend
 * on the template segment of the chosen road type. Choices in the tool row go out through a
 * ToolListener set with setListener. Changes in the settings row are written straight into the
 * template segment held in logic, after casting it to whichever interfaces it implements.
 * selectAction decides which picker the tool row shows and whether settings appear, while
 * createIconButton rebuilds the settings row. All pop-out pickers share one DragController, whose
 * target is reset after most picks.
 */
package se.nornevan.software.trafficbuilder.ui.editor;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import se.a.a.a.ReusableArrayList;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.TemplateCache;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.model.DisplayFlags;
import se.nornevan.software.trafficbuilder.model.IndexListener;
import se.nornevan.software.trafficbuilder.model.NodeHolder;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.SignalStateHolder;
import se.nornevan.software.trafficbuilder.model.SpeedLevel;
import se.nornevan.software.trafficbuilder.trains.RailSegment;
import se.nornevan.software.trafficbuilder.vehicle2.Lane;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.IdentifiedItem;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.LabeledEntry;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;
import se.nornevan.software.trafficbuilder.lights.picker.ColorPicker;
import se.nornevan.software.trafficbuilder.lights.picker.SignalPicker;
import se.nornevan.software.trafficbuilder.lights.picker.SignalSelector;
import se.nornevan.software.trafficbuilder.ui.sidepanel.PanelFactory;

public class TrafficToolPanel extends ListPanel {

   /**
    * Every callback here checks this for null; syncTypeSelection calls it unguarded, but its
    * callers reach it only after such a check.
    */
   private ToolListener listener;

   /**
    * Remembers whether the user collapsed the settings row, so selectAction can restore that state
    * when straight or curved is chosen again.
    */
   private boolean settingsExpanded = true;
   private RoadType currentType;

   /**
    * Both arrays are read once; their ids become picker item ids and are turned back into objects
    * with RoadType.resolve and VehicleSpawner.findTypeById.
    */
   private final RoadType trafficTypes[] = RoadType.getTypes();
   private final VehicleSpawner.VehicleType signKinds[] = VehicleSpawner.getAllTypes();

   /**
    * Template segment from TemplateCache for the current road type; it is null until
    * createIconButton first runs, and the settings listeners below read it.
    */
   private Road logic;
   /**
    * Subclassed only to create typed arrays, so getCachedArray() yields an Actor[] that replaceItems
    * can take directly.
    */
   private final ReusableArrayList<Actor> activeTools = new ReusableArrayList<Actor>() {
      @Override
      protected Actor[] createArray(int size) {
         return new Actor[size];
      }
   };

   /**
    * Shared by every picker and selector in this panel, so it must exist before any of them is
    * built.
    */
   private DragController selectionHandler;

   private final IconTextButton actionButton;
   private final SelectionGroup<IdentifiedItem> actionGroup;

   private final IconTextButton typeButton;
   private final SelectionGroup<IdentifiedItem> typeGroup;

   /**
    * Shown only for SignalStateHolder segments; they edit the next state, current state and state
    * index.
    */
   private final ColorPicker leftSelector;
   private final SignalPicker rightSelector;
   private final SignalSelector curveSelector;

   private final IconTextButton kindButton;
   private final SelectionGroup<IdentifiedItem> kindGroup;

   private final IconTextButton visibleButton;

   /**
    * Only one of the two speed pickers is offered at a time, chosen by TrafficSettings.isKmh in
    * createIconButton.
    */
   private final IconTextButton kmhButton;
   private final IconTextButton mphButton;
   private final SelectionGroup<IdentifiedItem> kmhGroup;
   private final SelectionGroup<IdentifiedItem> mphGroup;

   /**
    * Picker A sets the RailSegment overridden flag from two options; picker B sets the Lane mode
    * from three.
    */
   private final IconTextButton wiresButtonA;
   private final SelectionGroup<IdentifiedItem> wiresGroupA;

   private final IconTextButton wiresButtonB;
   private final SelectionGroup<IdentifiedItem> wiresGroupB;

   /**
    * Holds actionGroup plus either typeGroup or kindGroup; selectAction swaps the second slot.
    */
   private final FlowRow typeRow;

   private final LabeledEntry settingsSection;

   /**
    * Its items are replaced wholesale by createIconButton; its visibility is driven by the header
    * click and by selectAction.
    */
   private final FlowRow settingsToggle;

   private final com.badlogic.gdx.scenes.scene2d.ui.Image settingsIcon;

   public TrafficToolPanel() {
      super();

      this.setMaxHeight(200);

      this.selectionHandler = new DragController(this);

      IdentifiedItem[] valueItems;

      // action (ids: 0 straight, 1 curved, 2 segment, 3 node, 4 restrictions)
      actionButton = this.createButton(Theme.getInstance().defaultIcon, Strings.get("blop_action"), true, false);
      actionGroup = new SelectionGroup<IdentifiedItem>(actionButton, 300);
      actionGroup.setImage(this.selectionHandler);

      // Display order differs from id order: segment, node and restrictions come first, straight
      // and curved last; the switch below goes by id, not array position.
      valueItems = new IdentifiedItem[5];
      valueItems[0] = new IdentifiedItem(2, Theme.getInstance().iconSegment, Strings.get("blop_segment"));
      valueItems[1] = new IdentifiedItem(3, Theme.getInstance().iconNode, Strings.get("blop_node"));
      valueItems[2] = new IdentifiedItem(4, Theme.getInstance().iconRestrictions, Strings.get("blop_restrictions"));
      valueItems[3] = new IdentifiedItem(0, Theme.getInstance().iconStraight, Strings.get("blop_straight"));
      valueItems[4] = new IdentifiedItem(1, Theme.getInstance().iconCurved, Strings.get("blop_curved"));

      for (int i = 0; i < valueItems.length; i++) {
         IdentifiedItem item = valueItems[i];
         // Labels with a line break get 84 px of height instead of 70, so the second line has
         // room; the same rule is repeated for each picker.
         item.setSize(90, item.getLabelText().contains("\n") ? 84 : 70);
      }

      actionGroup.setModel(new SelectionModel(valueItems, 2));
      actionGroup.onClick().setActive(true);
      actionGroup.onClick().setExclusive(true);
      actionGroup.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            if (listener != null) {
               int id = entry.getId();
               // A deselect event does not end with no action; it is turned into the group's
               // default index. For example, turning off curved (id 1) fires the callback for the
               // default action.
               if (!on) id = actionGroup.onClick().getDefaultIndex();
               // Restrictions keeps the current vehicle kind; every other action clears it to null
               // and resets the kind icon.
               boolean rebuild = true;

               switch (id) {
                  case 0: listener.onStraight(); break;
                  case 1: listener.onCurved(); break;
                  case 2: listener.onSegment(); break;
                  case 3: listener.onNode(); break;
                  case 4: listener.onRestrictions(); rebuild = false; break;
               }

               if (rebuild) {
                  listener.onKindSelected(null);
                  kindButton.setIcon(Theme.getInstance().defaultIcon);
               }

               // Re-sends the selected road type after every action change, so the listener gets
               // the type together with the new action.
               syncTypeSelection();
            }

            // Reset even when no listener is set.
            selectionHandler.setTarget(null);
         }
      });

      // traffic lane
      typeButton = this.createButton(Theme.getInstance().iconLaneType, Strings.get("blop_type"), true, false);
      typeGroup = new SelectionGroup<IdentifiedItem>(typeButton, 200);
      typeGroup.setImage(this.selectionHandler);

      valueItems = new IdentifiedItem[trafficTypes.length];
      for (int i = 0; i < trafficTypes.length; i++) {
         RoadType segmentType = trafficTypes[i];
         valueItems[i] = new IdentifiedItem(segmentType.getId(), segmentType.getIcon(), segmentType.getName());
      }

      for (int i = 0; i < valueItems.length; i++) {
         IdentifiedItem item = valueItems[i];
         item.setSize(90, item.getLabelText().contains("\n") ? 84 : 70);
      }

      typeGroup.setModel(new SelectionModel(valueItems, RoadType.TRAFFIC_LANE.getId()));
      typeGroup.onClick().setActive(true);
      typeGroup.onClick().setExclusive(true);
      typeGroup.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            if (listener != null) {
               if (on) {
                  // Maps the picker id back to its RoadType among trafficTypes.
                  listener.onTypeSelected(RoadType.resolve(entry.getId(), trafficTypes));

               } else {
                  // On deselect, syncTypeSelection reports whatever item is still first selected,
                  // or shows the default icon if none is.
                  syncTypeSelection();
               }
            }

            selectionHandler.setTarget(null);
         }
      });

      // traffic type
      kindButton = this.createButton(Theme.getInstance().defaultIcon, Strings.get("blop_type"), true, false);
      kindGroup = new SelectionGroup<IdentifiedItem>(kindButton, 300);
      kindGroup.setImage(this.selectionHandler);

      valueItems = new IdentifiedItem[signKinds.length];
      for (int i = 0; i < signKinds.length; i++) {
         VehicleSpawner.VehicleType signKind = signKinds[i];
         valueItems[i] = new IdentifiedItem(signKind.getId(), signKind.getIcon(), signKind.getName());
      }

      for (int i = 0; i < valueItems.length; i++) {
         IdentifiedItem item = valueItems[i];
         item.setSize(90, item.getLabelText().contains("\n") ? 84 : 70);
      }

      kindGroup.setModel(new SelectionModel(valueItems, RoadType.TRAFFIC_LANE.getId()));
      kindGroup.onClick().setActive(true);
      // Unlike the other pickers this one is not exclusive; turning an item off sends null as the
      // kind.
      kindGroup.onClick().setExclusive(false);
      kindGroup.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            if (listener != null) {
               if (on) {
                  // The id comes from signKinds, so the lookup is expected to find a type whose
                  // icon can be shown.
                  VehicleSpawner.VehicleType type = VehicleSpawner.findTypeById(entry.getId());
                  listener.onKindSelected(type);
                  kindButton.setIcon(type.getIcon());

               } else {
                  listener.onKindSelected(null);
                  kindButton.setIcon(Theme.getInstance().defaultIcon);
               }
            }

            selectionHandler.setTarget(null);
         }
      });

      // visible
      visibleButton = this.createButton(Theme.getInstance().iconVisible, Strings.get("ssp_visible"), true, false);
      visibleButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
         @Override
         public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
            // Flips the button's own selected state and copies it to the template segment; logic
            // has to have been set by createIconButton first.
            visibleButton.setSelected(!visibleButton.isSelected());
            logic.setShown(visibleButton.isSelected());
         }
      });

      // speed (km/h)
      kmhButton = this.createButton(Theme.getInstance().defaultIcon, Strings.get("aa_kmh"), true, false);
      kmhGroup = new SelectionGroup<IdentifiedItem>(kmhButton, 160);
      kmhGroup.setImage(this.selectionHandler);

      valueItems = new IdentifiedItem[SpeedLevel.standardLevels.length];
      for (int i = 0; i < SpeedLevel.standardLevels.length; i++) {
         // Items are labeled with getSpeed, but the segment receives the matched level's
         // getScaledSpacing, found again by id through findInArrayById.
         valueItems[i] = new IdentifiedItem(SpeedLevel.standardLevels[i].getId(), String.valueOf(SpeedLevel.standardLevels[i].getSpeed()), null);
         valueItems[i].setSize(40, 40);
      }

      kmhGroup.setModel(new SelectionModel(valueItems, 50));
      kmhGroup.onClick().setActive(true);
      kmhGroup.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            // The on flag is ignored; only IndexListener segments are updated, and the button
            // caption copies the first selected item's text.
            if (logic instanceof IndexListener) {
               ((IndexListener)logic).onIndex(GameUtils.findInArrayById(SpeedLevel.standardLevels, entry.getId()).getScaledSpacing());
               kmhButton.setText(kmhGroup.onClick().firstSelected().getText());
            }
         }
      });

      // speed (mph)
      mphButton = this.createButton(Theme.getInstance().defaultIcon, Strings.get("aa_mph"), true, false);
      mphGroup = new SelectionGroup<IdentifiedItem>(mphButton, 160);
      mphGroup.setImage(this.selectionHandler);

      valueItems = new IdentifiedItem[SpeedLevel.extendedLevels.length];
      for (int i = 0; i < SpeedLevel.extendedLevels.length; i++) {
         // The mph items take their labels from getSpacing of extendedLevels, while the segment is
         // also given getScaledSpacing.
         valueItems[i] = new IdentifiedItem(SpeedLevel.extendedLevels[i].getId(), String.valueOf(SpeedLevel.extendedLevels[i].getSpacing()), null);
         valueItems[i].setSize(40, 40);
      }

      mphGroup.setModel(new SelectionModel(valueItems, 50));
      mphGroup.onClick().setActive(true);
      mphGroup.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            if (logic instanceof IndexListener) {
               ((IndexListener)logic).onIndex(GameUtils.findInArrayById(SpeedLevel.extendedLevels, entry.getId()).getScaledSpacing());
               mphButton.setText(mphGroup.onClick().firstSelected().getText());
            }
         }
      });

      // next state
      leftSelector = ColorPicker.create();
      leftSelector.setSelectionHandler(this.selectionHandler);
      leftSelector.setListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            if (logic instanceof SignalStateHolder) {
               // The picked id is looked up in SignalStateHolder.STATES before it is applied as
               // the next state.
               RenderContext.ColorSignal state = ColorOption.findById(SignalStateHolder.STATES, entry.getId());
               ((SignalStateHolder)logic).setNextState(state);
            }

            // All three selectors are redrawn even when the segment is not a SignalStateHolder.
            refreshSelectors();
         }
      });

      // current state
      rightSelector = SignalPicker.create();
      rightSelector.setSelectionHandler(this.selectionHandler);
      rightSelector.setListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            if (logic instanceof SignalStateHolder) {
               RenderContext.ColorSignal state = ColorOption.findById(SignalStateHolder.STATES, entry.getId());
               ((SignalStateHolder)logic).setState(state);
            }

            refreshSelectors();
         }
      });
      
      // state index
      curveSelector = SignalSelector.create();
      curveSelector.setSelectionHandler(this.selectionHandler);
      curveSelector.setListener(new SignalSelector.SelectionListener() {
         @Override
         public void onSelect(int value) {
            // Only the state index changes here, so the selectors are not redrawn.
            if (logic instanceof SignalStateHolder) {
               ((SignalStateHolder) logic).setStateIndex(value);
            }
         }
      });
      
      // wire single/multi
      wiresButtonA = this.createButton(Theme.getInstance().defaultIcon, Strings.get("ssp_wires"), true, true);
      // Shifts the button half the panel width to the right.
      wiresButtonA.setOffsetX(this.getPanelWidth() / 2);
      wiresGroupA = new SelectionGroup<IdentifiedItem>(wiresButtonA, 300);

      valueItems = new IdentifiedItem[2];
      // The single-wire item has id 1 and the multi-wire item id 0; the listener calls
      // setOverridden(id == 1), so choosing single marks the rail segment overridden.
      valueItems[0] = new IdentifiedItem(1, Theme.getInstance().iconWireSingle, null);
      valueItems[1] = new IdentifiedItem(0, Theme.getInstance().iconWireMulti, null);

      for (int i = 0; i < valueItems.length; i++) {
         IdentifiedItem item = valueItems[i];
         item.setSize(46, 46);
      }

      wiresGroupA.setModel(new SelectionModel(valueItems, 1));
      wiresGroupA.onClick().setActive(true);
      wiresGroupA.onClick().setExclusive(true);
      wiresGroupA.setImage(this.selectionHandler);

      wiresGroupA.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            if (logic instanceof RailSegment) {
               ((RailSegment)logic).setOverridden(entry.getId() == 1);
            }

            wiresButtonA.setIcon(entry.getIcon());
         }
      });

      // wire single/double/multi
      wiresButtonB = this.createButton(Theme.getInstance().defaultIcon, Strings.get("ssp_wires"), true, true);
      wiresButtonB.setOffsetX(this.getPanelWidth() / 2);
      wiresGroupB = new SelectionGroup<IdentifiedItem>(wiresButtonB, 300);

      valueItems = new IdentifiedItem[3];
      // Ids 1 to 3 go straight into setLaneMode, and createIconButton selects by the value read
      // back from getLaneMode.
      valueItems[0] = new IdentifiedItem(1, Theme.getInstance().iconWireSingle, null);
      valueItems[1] = new IdentifiedItem(2, Theme.getInstance().iconWireDouble, null);
      valueItems[2] = new IdentifiedItem(3, Theme.getInstance().iconWireMulti, null);

      for (int i = 0; i < valueItems.length; i++) {
         IdentifiedItem item = valueItems[i];
         item.setSize(46, 46);
      }

      wiresGroupB.setModel(new SelectionModel(valueItems, 1));
      wiresGroupB.onClick().setActive(true);
      wiresGroupB.onClick().setExclusive(true);
      wiresGroupB.setImage(this.selectionHandler);

      wiresGroupB.setSelectionListener(new SelectionGroup.SelectionListener<IdentifiedItem>() {
         @Override
         public void onSelectionChanged(IdentifiedItem entry, boolean on) {
            if (logic instanceof Lane) {
               ((Lane)logic).setLaneMode(entry.getId());
            }

            wiresButtonB.setIcon(entry.getIcon());
         }
      });

      settingsIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().iconSettingsOpen);
      // Takes the icon out of hit testing, so clicks on it reach the section header's background
      // listener.
      settingsIcon.setTouchable(Touchable.disabled);

      // setup ui
      this.addLabeledRow(Strings.get("blop_tool"));
      // The tool row starts with the road-type picker; selectAction may later swap in the kind
      // picker.
      typeRow = this.addRow(actionGroup, typeGroup);

      settingsSection = this.addLabeledRow(Strings.get("mop_settings"), settingsIcon);
      settingsToggle = this.addFlowRow();

      // Lays out the rows added above.
      this.updateLayout();

      settingsSection.addBackgroundListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
         @Override
         public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
            // Flips the settings row and stores the result, so selectAction can later honor the
            // user's choice.
            settingsToggle.setVisible(!settingsToggle.isVisible());
            settingsExpanded = settingsToggle.isVisible();
            refreshSettingsIcon();
         }
      });
   }

   @Override
   public void onResize(float width, float height, float scale) {
      // Slides the panel in from the screen edge and moves the shared drag controller to the new
      // size and scale.
      super.slideFromEdge(width, height, scale);
      selectionHandler.placeAt(width, height, scale);
   }

   @Override
   public void beforeLayout() {
      super.beforeLayout();
      // Clears any open picker target before layout runs.
      selectionHandler.setTarget(null);
   }

   /**
    * Reads the first selected road-type item, resolves it among trafficTypes and, if one is found,
    * updates the button icon and notifies the listener; otherwise it shows the default icon and
    * sends nothing.
    */
   private void syncTypeSelection() {
      RoadType type = null;
      if (typeGroup.onClick().firstSelected() != null) type = RoadType.resolve(typeGroup.onClick().firstSelected().getId(), trafficTypes);

      if (type != null) {
         typeButton.setIcon(typeGroup.onClick().findItem(type.getId()).getIcon());
         listener.onTypeSelected(type);
      } else {
         typeButton.setIcon(Theme.getInstance().defaultIcon);
      }
   }

   private void refreshSelectors() {
      // Calls showReleased on all three signal selectors.
      leftSelector.showReleased();
      rightSelector.showReleased();
      curveSelector.showReleased();

   }

   /**
    * Replaces any earlier listener; null is allowed, since each callback path checks it.
    */
   public void setListener(ToolListener listener) {
      this.listener = listener;
   }

   /**
    * Selects the road type in its picker, loads its template segment into logic, then rebuilds the
    * settings row in a fixed order: visibility, lane change, restrictions, speed, signal
    * selectors, node, rail wires, lane wires and sign. Each widget is added only when the segment
    * implements the matching interface.
    */
   public void createIconButton(RoadType type) {
      // Clearing first makes this type the only selection left.
      typeGroup.onClick().clearSelection();
      typeGroup.onClick().selectOnly(type.getId());
      typeButton.setIcon(typeGroup.onClick().findItem(type.getId()).getIcon());
      currentType = type;
      logic = TemplateCache.getInstance().getSegment(type);

      // The same list is reused across calls, so it is cleared before the new widgets are added.
      this.activeTools.clear();

      visibleButton.setSelected(logic.isShown());
      activeTools.add(visibleButton);

      if (logic instanceof DisplayFlags) {
         activeTools.add(PanelFactory.getInstance().showLaneChange(selectionHandler, (DisplayFlags) logic));
      }

      // The restriction widget is offered only when the segment has more than one lane type.
      if (logic.getLaneTypes().length > 1) {
         activeTools.add(PanelFactory.getInstance().showRestrict(selectionHandler, logic));
      }

      if (logic instanceof IndexListener) {
         if (TrafficSettings.getInstance().isKmh()) {
            // The picker is preselected from the segment's getCapacityLimit through
            // findStandardLevel, and the button caption copies that item's text.
            kmhGroup.onClick().selectOnly(SpeedLevel.findStandardLevel(logic.getCapacityLimit()).getId());
            kmhButton.setText(kmhGroup.onClick().firstSelected().getText());
            activeTools.add(kmhGroup);
         } else {
            mphGroup.onClick().selectOnly(SpeedLevel.findExtendedLevel(logic.getCapacityLimit()).getId());
            mphButton.setText(mphGroup.onClick().firstSelected().getText());
            activeTools.add(mphGroup);
         }
      }

      if (logic instanceof SignalStateHolder) {
         // The selectors are preset from the segment's current values and then redrawn, so they
         // show its state before any user edit.
         leftSelector.onClick().setSelectedId(((SignalStateHolder) logic).getNextState().getId(), true);
         rightSelector.onClick().setSelectedId(((SignalStateHolder) logic).getState().getId(), true);
         curveSelector.setSelection(((SignalStateHolder)logic).getStateIndex());
         refreshSelectors();

         activeTools.add(leftSelector);
         activeTools.add(rightSelector);
         activeTools.add(curveSelector);
      }

      if (logic instanceof NodeHolder) {
         activeTools.add(PanelFactory.getInstance().showNode(selectionHandler, (NodeHolder)logic));
      }

      if (logic instanceof RailSegment) {
         activeTools.add(wiresGroupA);
         // Turns the overridden flag back into the picker ids: overridden becomes 1 (single),
         // otherwise 0 (multi).
         int id = ((RailSegment) logic).isOverridden() ? 1 : 0;
         wiresGroupA.onClick().setSelectedId(id, true);
         wiresButtonA.setIcon(wiresGroupA.onClick().firstSelected().getIcon());
      }

      if (logic instanceof Lane) {
         activeTools.add(wiresGroupB);
         wiresGroupB.onClick().setSelectedId(((Lane) logic).getLaneMode(), true);
         wiresButtonB.setIcon(wiresGroupB.onClick().firstSelected().getIcon());

         activeTools.add(PanelFactory.getInstance().showSign(selectionHandler, (Lane) logic));
      }

      // Works because the createArray override makes getCachedArray return an Actor[].
      settingsToggle.replaceItems(activeTools.getCachedArray());
   }

   /**
    * Action ids are 0 straight, 1 curved, 2 segment, 3 node and 4 restrictions. For 4 the kind
    * picker joins the tool row, for 0 and 1 the road-type picker does, and for 2 and 3 the row
    * keeps whichever picker it had, with both pickers disabled.
    */
   public void selectAction(int value) {
      actionGroup.onClick().setSelectedId(value, true);
      actionButton.setIcon(actionGroup.onClick().findItem(value).getIcon());

      if (value == 4) {
         typeRow.replaceItems(actionGroup, kindGroup);
         kindButton.setEnabled(true);

      } else if (value != 3 && value != 2) {
         typeRow.replaceItems(actionGroup, typeGroup);
         typeButton.setEnabled(true);

      } else {
         kindButton.setEnabled(false);
         typeButton.setEnabled(false);
      }

      // settings are only offered for straight and curved lanes
      boolean settings = value == 0 || value == 1;
      settingsSection.setVisible(settings);
      settingsToggle.setVisible(settings && settingsExpanded);
      refreshSettingsIcon();
   }

   /**
    * Swaps the region inside the icon's drawable. The cast holds because an Image built from a
    * TextureRegion wraps it in a TextureRegionDrawable.
    */
   private void refreshSettingsIcon() {
      if (settingsToggle.isVisible()) {
         ((TextureRegionDrawable) settingsIcon.getDrawable()).setRegion(Theme.getInstance().iconSettingsOpen);
      } else {
         ((TextureRegionDrawable) settingsIcon.getDrawable()).setRegion(Theme.getInstance().iconSettingsClosed);
      }
   }

   /** The connect tool's name for createIconButton: selects the road type and its settings row. */
   public void selectRoadType(RoadType type) {
      createIconButton(type);
   }

   /**
    * Every callback has an empty default body, so a subclass overrides only the events it needs.
    */
   public static abstract class ToolListener {

      public void onCurved() {
      }

      public void onTypeSelected(RoadType type) {
      }

      public void onKindSelected(VehicleSpawner.VehicleType type) {
      }

      public void onStraight() {
      }

      public void onNode() {
      }

      public void onSegment() {
      }

      public void onRestrictions() {
      }
   }
}
