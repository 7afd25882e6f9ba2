/*
 * Scene lists every placeable element type. Each constant carries a numeric type id, a string key
 * for its display name and a Kind, and overrides createEffect and getIcon. createEffect(x, y)
 * builds an element through the constant's own createEffect() and then moves it into place. When a
 * map is saved, addTypeId writes the id under TYPE_ID_KEY; when it is read, resolve looks that id
 * up in an array of types, often one that getDecorations or getLogicEffects built by filtering
 * values() on Kind. A few constants also override the editing tool and edit panel that the editors
 * open for a selected element.
 */
package se.nornevan.software.trafficbuilder.model.entity;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.connect.EditTool;
import se.nornevan.software.trafficbuilder.controlled.connect.EffectDeleteController;
import se.nornevan.software.trafficbuilder.controlled.connect.EffectSelectTool;
import se.nornevan.software.trafficbuilder.controlled.connect.JunctionSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.LaneSelectController;
import se.nornevan.software.trafficbuilder.controlled.connect.LinkSelectController;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.engine.world.props.Sign;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.entity.scenery.roadside.ColoredBlock;
import se.nornevan.software.trafficbuilder.model.entity.scenery.roadside.Meter;
import se.nornevan.software.trafficbuilder.roadside.Barrier;
import se.nornevan.software.trafficbuilder.roadside.Beacon;
import se.nornevan.software.trafficbuilder.roadside.Bench;
import se.nornevan.software.trafficbuilder.roadside.Bollard;
import se.nornevan.software.trafficbuilder.roadside.Hydrant;
import se.nornevan.software.trafficbuilder.roadside.Post;
import se.nornevan.software.trafficbuilder.roadside.SignalHead;
import se.nornevan.software.trafficbuilder.roadside.StreetLamp;
import se.nornevan.software.trafficbuilder.roadside.TrafficSign;
import se.nornevan.software.trafficbuilder.roadside.Windmill;
import se.nornevan.software.trafficbuilder.scenery.Building;
import se.nornevan.software.trafficbuilder.scenery.BuildingBlock2;
import se.nornevan.software.trafficbuilder.scenery.Cabin;
import se.nornevan.software.trafficbuilder.scenery.CrossingGate;
import se.nornevan.software.trafficbuilder.scenery.CrossingSign;
import se.nornevan.software.trafficbuilder.scenery.FireHazard;
import se.nornevan.software.trafficbuilder.scenery.FlashingLight;
import se.nornevan.software.trafficbuilder.scenery.Frame;
import se.nornevan.software.trafficbuilder.scenery.House;
import se.nornevan.software.trafficbuilder.scenery.LitVehicle;
import se.nornevan.software.trafficbuilder.scenery.ParkedVehicle;
import se.nornevan.software.trafficbuilder.scenery.ParkingLot;
import se.nornevan.software.trafficbuilder.scenery.ParticleTrail;
import se.nornevan.software.trafficbuilder.scenery.PassengerStop;
import se.nornevan.software.trafficbuilder.scenery.RotatingLight;
import se.nornevan.software.trafficbuilder.scenery.SignalController;
import se.nornevan.software.trafficbuilder.scenery.SignalGroup;
import se.nornevan.software.trafficbuilder.scenery.SignalPole;
import se.nornevan.software.trafficbuilder.scenery.SimpleParkedVehicle;
import se.nornevan.software.trafficbuilder.scenery.Smoke;
import se.nornevan.software.trafficbuilder.scenery.StackedBuilding;
import se.nornevan.software.trafficbuilder.scenery.TextMarking;
import se.nornevan.software.trafficbuilder.scenery.Tower;
import se.nornevan.software.trafficbuilder.scenery.Tree;
import se.nornevan.software.trafficbuilder.scenery.Trolleybus;
import se.nornevan.software.trafficbuilder.scenery.WaterPuddle;
import se.nornevan.software.trafficbuilder.scenery.WiredPole;
import se.nornevan.software.trafficbuilder.ui.widget.selector.SelectorPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.BlopTypePanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ConnectButtonPanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.ElementEditor;
import se.nornevan.software.trafficbuilder.trafficlight.panel.LaneStylePanel;
import se.nornevan.software.trafficbuilder.trafficlight.panel.SimpleElementEditor;

/**
 * The catalogue of placeable world elements. Decorations are what the decoration editor offers;
 * logic effects are what the logic panel offers; the breakdown effects are listed among the
 * decorations only while hidden decorations are shown. Each type creates its own element class.
 *
 * The code names no id for the types from TREE on (20 and up); those ids are this project's choice,
 * and maps saved with them rely on them, so they must not change.
 */
public enum Scene {

	/**
	 * Kind LOGIC, so getLogicEffects lists it. It shares its icon with PARKED_TRUCK and
	 * LIT_VEHICLE, so those three differ only by element class, name key and id.
	 */
	PARKED_CAR(1, "el_parked_car", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new ParkedVehicle(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().parkedVehicleIcon;
		}
	},
	TRAFFIC_CONE(2, "el_traffic_cone", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Beacon(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region037;
		}
	},
	/**
	 * Kind HIDDEN, so getDecorations returns it only while TrafficSettings.decorationsVisible is
	 * true. The element class it creates need not match the constant's name, so go by createEffect
	 * here, not by the name.
	 */
	FIRE_HYDRANT(3, "el_fire_hydrant", Kind.HIDDEN) {
		@Override
		public Element createEffect() {
			return new WaterPuddle(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region030;
		}
	},
	FIRE(4, "el_fire", Kind.HIDDEN) {
		@Override
		public Element createEffect() {
			return new FireHazard(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region032;
		}
	},
	SMOKE_EMITTER(5, "el_smoke_emitter", Kind.HIDDEN) {
		@Override
		public Element createEffect() {
			return new Smoke(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region028;
		}
	},
	WATER_SPRAY(6, "el_water_spray", Kind.HIDDEN) {
		@Override
		public Element createEffect() {
			return new ParticleTrail(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().particleTexture;
		}
	},
	WHEELIE_BIN(7, "el_wheelie_bin", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new ColoredBlock(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region045;
		}
	},
	DUMPSTER(8, "el_dumpster", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new BuildingBlock2(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region051;
		}
	},
	/**
	 * PHONE_BOOTH, PHONE_BOOTH_ENGLISH and PORTA_POTTY all create a Cabin. The constant is passed
	 * in as this, and only it and its id tell the three apart in a saved map.
	 */
	PHONE_BOOTH(9, "el_phone_booth", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Cabin(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region057;
		}
	},
	PHONE_BOOTH_ENGLISH(10, "el_phone_booth_english", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Cabin(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region063;
		}
	},
	WIRE_SPOOL(11, "el_wire_spool", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Bollard(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region071;
		}
	},
	PORTA_POTTY(12, "el_porta_potty", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Cabin(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region072;
		}
	},
	ROOF_FAN(13, "el_roof_fan", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Windmill(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region078;
		}
	},
	PARK_BENCH(14, "el_park_bench", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Bench(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region081;
		}
	},
	SIDE_WALK_AD(15, "el_side_walk_ad", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Sign(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region102;
		}
	},
	BARREL(16, "el_barrel", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Barrier(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region115;
		}
	},
	BUS_STOP_SIGN(17, "el_bus_stop_sign", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Post(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region106;
		}
	},
	/**
	 * Kind SIGNAL: neither getDecorations nor getLogicEffects returns it, and the same holds for
	 * LIGHT_CONNECTED_BUTTON. It overrides only the editing tool and keeps the default edit panel.
	 */
	LIGHT_PHASER(18, "el_light_phaser", Kind.SIGNAL) {
		@Override
		public Element createEffect() {
			return new SignalController(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().signalControllerIcon;
		}

		@Override
		public Class<? extends BaseScreen> getEditingSubstate() {
			return EffectSelectTool.class;
		}
	},
	LIGHT_CONNECTED_BUTTON(19, "el_light_connected_button", Kind.SIGNAL) {
		@Override
		public Element createEffect() {
			return new SignalGroup(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().signalGroupIcon;
		}

		@Override
		public Class<? extends BaseScreen> getEditingSubstate() {
			return EffectDeleteController.class;
		}
	},
	/**
	 * The icon is the first entry of the broadleafRegion array, so that array must hold at least
	 * one region whenever getIcon is called.
	 */
	TREE(20, "el_tree", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Tree(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().broadleafRegion[0];
		}
	},
	HOUSE(21, "el_house", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new House(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().plainRegion;
		}
	},
	BUILDING(22, "el_building", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Building(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region041;
		}
	},
	STACKED_BUILDING(23, "el_stacked_building", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new StackedBuilding(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().stackedTop;
		}
	},
	TOWER(24, "el_tower", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Tower(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().towerTop;
		}
	},
	FRAME(25, "el_frame", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Frame(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().frameTop;
		}
	},
	STREET_LAMP(26, "el_street_lamp", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new StreetLamp(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().streetLampTop;
		}
	},
	TRAFFIC_SIGN(27, "el_traffic_sign", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new TrafficSign(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region110;
		}
	},
	TEXT_MARKING(28, "el_text_marking", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new TextMarking(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().labelRegion;
		}
	},
	ROTATING_LIGHT(29, "el_rotating_light", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new RotatingLight(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().lightHousing;
		}
	},
	FLASHING_LIGHT(30, "el_flashing_light", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new FlashingLight(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().flashIcon;
		}
	},
	/**
	 * HYDRANT (31) and FIRE_HYDRANT (3) are separate types with separate ids and element classes;
	 * each id is matched on its own by resolve.
	 */
	HYDRANT(31, "el_hydrant", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Hydrant(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().hydrantTop;
		}
	},
	SIGNAL_HEAD(32, "el_signal_head", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new SignalHead(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().signalHeadTop;
		}
	},
	METER(33, "el_meter", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new Meter(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region069;
		}
	},
	PARKED_TRUCK(34, "el_parked_truck", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new SimpleParkedVehicle(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().parkedVehicleIcon;
		}
	},
	LIT_VEHICLE(35, "el_lit_vehicle", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new LitVehicle(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().parkedVehicleIcon;
		}
	},
	PARKING_LOT(36, "el_parking_lot", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new ParkingLot(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().parkingLotTexture;
		}
	},
	PASSENGER_STOP(37, "el_passenger_stop", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new PassengerStop(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().textureRegion64;
		}
	},
	CROSSING_GATE(38, "el_crossing_gate", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new CrossingGate(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().crossingGateIcon;
		}
	},
	/**
	 * This type overrides both the editing tool and the edit panel, as WARNING_ICON, WIRED_POLE
	 * and TROLLEYBUS_POLE also do. Those are the only four types whose panel is not
	 * SimpleElementEditor.
	 */
	TRAIN_CROSSING_SIGNAL(39, "el_train_crossing_signal", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new SignalPole(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().signalPoleSmallTop;
		}

		@Override
		public Class<? extends BaseScreen> getEditingSubstate() {
			return LaneSelectController.class;
		}

		@Override
		public Class<? extends ElementEditor> getEditPanel() {
			return LaneStylePanel.class;
		}
	},
	WARNING_ICON(40, "el_warning_icon", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new CrossingSign(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().crossingSignTexture;
		}

		@Override
		public Class<? extends BaseScreen> getEditingSubstate() {
			return JunctionSelectController.class;
		}

		@Override
		public Class<? extends ElementEditor> getEditPanel() {
			return BlopTypePanel.class;
		}
	},
	/**
	 * WIRED_POLE and TROLLEYBUS_POLE share the same tool and panel, so a change to either class
	 * affects both types.
	 */
	WIRED_POLE(41, "el_wired_pole", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new WiredPole(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().poleLongSide;
		}

		@Override
		public Class<? extends BaseScreen> getEditingSubstate() {
			return LinkSelectController.class;
		}

		@Override
		public Class<? extends ElementEditor> getEditPanel() {
			return ConnectButtonPanel.class;
		}
	},
	TROLLEYBUS_POLE(42, "el_trolleybus_pole", Kind.LOGIC) {
		@Override
		public Element createEffect() {
			return new Trolleybus(this);
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region038;
		}

		@Override
		public Class<? extends BaseScreen> getEditingSubstate() {
			return LinkSelectController.class;
		}

		@Override
		public Class<? extends ElementEditor> getEditPanel() {
			return ConnectButtonPanel.class;
		}
	},
	/**
	 * The fully qualified name is needed because the simple name Barrier is already imported from
	 * the roadside package, and BARREL uses that class.
	 */
	BARRIER(43, "el_barrier", Kind.DECORATION) {
		@Override
		public Element createEffect() {
			return new se.nornevan.software.trafficbuilder.scenery.Barrier(this);
		}

		/**
		 * A new barrier reaches 50 to the right of the place, as one loaded without its far end.
		 */
		@Override
		public Element createEffect(float x, float y) {
			// super.createEffect(x, y) calls this constant's createEffect() and then set(x, y), so
			// the cast holds and the barrier is already at its place. resetOtherPoint therefore
			// runs after the position is set, and onMoved runs after both changes.
			se.nornevan.software.trafficbuilder.scenery.Barrier barrier = (se.nornevan.software.trafficbuilder.scenery.Barrier) super.createEffect(x, y);
			barrier.resetOtherPoint();
			barrier.onMoved();
			return barrier;
		}

		@Override
		public TextureRegion getIcon() {
			return Theme.getInstance().region146;
		}
	};

	/**
	 * Where a type is offered: the decoration editor, the logic panel, the signal tool, or the
	 * decoration editor only while hidden decorations are shown.
	 */
	private enum Kind {
		/**
		 * The enum is private, so code outside Scene cannot read a type's Kind; it sees the
		 * grouping only through getDecorations and getLogicEffects.
		 */
		DECORATION, LOGIC, SIGNAL, HIDDEN
	}

	/**
	 * Persisted maps use this key, so renaming it makes saved element types unreadable.
	 */
	private static final String TYPE_ID_KEY = "etid";

	/**
	 * The id that addTypeId writes and resolve matches. Uniqueness is not checked: resolve returns
	 * the first match, so a repeated id would hide every later constant that carries it.
	 */
	private final int mTypeId;
	/**
	 * Only a lookup key; getName turns it into text on each call.
	 */
	private final String mNameKey;
	private final Kind mKind;

	Scene(int typeId, String nameKey, Kind kind) {
		mTypeId = typeId;
		mNameKey = nameKey;
		mKind = kind;
	}

	/**
	 * A new element of this type at the origin.
	 */
	public abstract Element createEffect();

	/**
	 * Every constant overrides this. Each override fetches Theme.getInstance() at call time, so
	 * the region comes from whatever theme instance exists then.
	 */
	public abstract TextureRegion getIcon();

	/**
	 * A new element of this type at the given place.
	 */
	public Element createEffect(float x, float y) {
		// The no-argument createEffect() of each constant builds the element at the origin, and
		// this moves it to (x, y). BARRIER overrides this method and calls it through super.
		Element element = createEffect();
		element.set(x, y);
		return element;
	}

	/**
	 * The element whose settings new elements of this type copy. TemplateCache keeps one per type.
	 */
	public Element createTemplateEffect() {
		// The template is a fresh element from createEffect(), at the origin like any other new
		// element of the type.
		return createEffect();
	}

	/**
	 * No type has edit elements of its own; the editors try again on the next selection.
	 */
	public ElementPart createCommonEditElements(int width, DragController selectionHandler, SelectorPanel hoverHandler) {
		// This always returns null, so callers must handle a null part.
		return null;
	}

	/**
	 * The tool that edits a selected element of this type.
	 */
	public Class<? extends BaseScreen> getEditingSubstate() {
		// Six constants override this: LIGHT_PHASER, LIGHT_CONNECTED_BUTTON,
		// TRAIN_CROSSING_SIGNAL, WARNING_ICON, WIRED_POLE and TROLLEYBUS_POLE. Every other type
		// gets EditTool.
		return EditTool.class;
	}

	/**
	 * The panel that edits a selected element of this type, with its copy and remove buttons.
	 */
	public Class<? extends ElementEditor> getEditPanel() {
		return SimpleElementEditor.class;
	}

	/**
	 * Segment effects attach to a road segment; their elements draw with it.
	 */
	public boolean isSegmentEffect() {
		// The answer comes from the template element's class, not from a flag in the enum. It is
		// true only when TemplateCache's template for this type is a Drawable; a null template
		// gives false, since instanceof is false for null.
		return TemplateCache.getInstance().getTemplateEffect(this) instanceof Drawable;
	}

	/**
	 * Only segment effects attach to a segment.
	 */
	public boolean isAllowedSegment(Road road) {
		// A null road gives false at once, without asking TemplateCache.
		return road != null && isSegmentEffect();
	}

	public int getTypeId() {
		return mTypeId;
	}

	public String getName() {
		// The text is looked up on each call, so the name follows the strings that are loaded at
		// that time.
		return Strings.get(mNameKey);
	}

	public void addTypeId(PropertyMap map) {
		// This writes under the same key that resolve(PropertyMap, Scene[]) reads, so the two must
		// keep using TYPE_ID_KEY together.
		map.putLogged(TYPE_ID_KEY, mTypeId);
	}

	/**
	 * The decorations, with the breakdown effects while hidden decorations are shown.
	 */
	public static Scene[] getDecorations() {
		List<Scene> list = new ArrayList<Scene>();
		// The setting is read once per call, so an array built earlier does not change when the
		// setting is switched.
		boolean showHidden = TrafficSettings.getInstance().decorationsVisible;
		// values() keeps declaration order, so the result does too. That gives 27 decorations,
		// TRAFFIC_CONE first and BARRIER last. With hidden decorations shown it gives 31:
		// FIRE_HYDRANT, FIRE, SMOKE_EMITTER and WATER_SPRAY come right after TRAFFIC_CONE.
		for (Scene scene : values()) {
			if (scene.mKind == Kind.DECORATION || (showHidden && scene.mKind == Kind.HIDDEN)) {
				list.add(scene);
			}
		}
		// Each call builds a new array, so a caller may change its copy without affecting later
		// calls.
		return list.toArray(new Scene[list.size()]);
	}

	public static Scene[] getLogicEffects() {
		List<Scene> list = new ArrayList<Scene>();
		// This picks, in declaration order, PARKED_CAR and then the nine LOGIC types from
		// PARKED_TRUCK to TROLLEYBUS_POLE, ten in all.
		for (Scene scene : values()) {
			if (scene.mKind == Kind.LOGIC) {
				list.add(scene);
			}
		}
		return list.toArray(new Scene[list.size()]);
	}

	/**
	 * A record without the key reads as -1, which no type has, so it resolves to null.
	 */
	public static Scene resolve(PropertyMap map, Scene[] types) {
		// The default of -1 lets a record without the key resolve to null instead of failing the
		// read.
		return resolve(map.getInt(TYPE_ID_KEY, -1), types);
	}

	/**
	 * The first type in the array with the id, or null if none has it.
	 */
	public static Scene resolve(int typeId, Scene[] types) {
		// A linear search limited to the given array. For example, id 18 resolved against
		// getDecorations() gives null, because LIGHT_PHASER is a SIGNAL type and is not in that
		// array.
		for (int i = 0; i < types.length; i++) {
			if (types[i].mTypeId == typeId) {
				return types[i];
			}
		}
		// Callers must expect null both for an unknown id and for a type that is missing from the
		// array they passed.
		return null;
	}
}

