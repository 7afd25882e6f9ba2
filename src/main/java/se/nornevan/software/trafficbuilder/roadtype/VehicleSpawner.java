/*
 * Turns a requested traffic type and a lane route into a vehicle placed on that route, with one
 * vehicle pool behind each type. Each VehicleType constant carries its id, pool size, name key,
 * track flag, sort order and default spawn rate. Concrete constants build vehicles in
 * createVehicle when their pool asks for one. Dispatching constants such as NORMAL_TRAFFIC, TRUCK,
 * BUS, SERVICE_VEHICLES and the traffic styles override spawnWithModel instead, using random draws
 * to pick another constant and hand the spawn to it. A VehicleSpawner instance holds the game
 * context and sets the AI package as owner on every static SpawnRule before each spawn. The pools
 * and rules are static, so they are shared by every spawner.
 */
package se.nornevan.software.trafficbuilder.roadtype;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.assets.atlas.RoadPiece;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.engine.pool.Pool;
import se.nornevan.software.trafficbuilder.engine.pool.Poolable;
import se.nornevan.software.trafficbuilder.engine.pool.RandomizedPool;
import se.nornevan.software.trafficbuilder.bike.Bicycle;
import se.nornevan.software.trafficbuilder.actors.Pedestrian2;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.model.traffic.spawn.SpawnRule;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.CarProfile;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.ConstantProfile;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.MotorbikeProfile;
import se.nornevan.software.trafficbuilder.model.traffic.spawn.profile.PedestrianProfile;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.SizedProfile;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.profile.TruckProfile;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.CenteredJitterShape;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.FixedShape;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.JitterSpawnShape;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.ReverseShape;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.ScaledRandomShape;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.SweepSpawnShape;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.spawn.WideRandomShape;
import se.nornevan.software.trafficbuilder.trains.CargoTrain;
import se.nornevan.software.trafficbuilder.trains.FreightTrain;
import se.nornevan.software.trafficbuilder.trains.PassengerTrain;
import se.nornevan.software.trafficbuilder.vehicle2.BusPanel;
import se.nornevan.software.trafficbuilder.vehicle2.DetectorVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.DirectionalSmokingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.IndicatorVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.ParkingToolPanel;
import se.nornevan.software.trafficbuilder.vehicle2.PulsingChainVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.RandomPanel;
import se.nornevan.software.trafficbuilder.vehicle2.RandomTailChain;
import se.nornevan.software.trafficbuilder.vehicle2.SensorVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.ServiceVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.SimplePoleLamp;
import se.nornevan.software.trafficbuilder.vehicle2.SmokingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.StandardVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.StoppableVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.TowingVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.TrackedVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.TriSegmentChain;
import se.nornevan.software.trafficbuilder.vehicle2.TruckPanel;
import se.nornevan.software.trafficbuilder.vehicle2.ToolbarPanel;
import se.nornevan.software.trafficbuilder.vehicle2.WheeledVehicle;
import se.nornevan.software.trafficbuilder.vehicle2.WideToolbarPanel;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;

public class VehicleSpawner {

	/**
	 * Each constant is both a catalogue entry and a factory. The constructor arguments are, in
	 * order: id, pool size, name key for getName, whether the vehicle follows a track, sort order
	 * and default spawn rate. An id of -1 marks constants that are reached only by delegation and
	 * are left out of getAllTypes.
	 */
	public static enum VehicleType {

		/**
		 * Selectable entry with id 1 that builds nothing itself. Spawning is forwarded to the
		 * map's traffic style, which is itself a VehicleType such as SUBURBAN_TRAFFIC.
		 */
		NORMAL_TRAFFIC(1,9,"car",false,100,10.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().carIcon;
            }

            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {
            	// A null style falls back to DEFAULT_TRAFFIC, so a map without a style still gets
            	// plain cars with the occasional trailer, box truck or minibus.
            	if( model.getMapSettings().getTrafficStyle() == null) {
            		return DEFAULT_TRAFFIC.spawnWithModel(route, model);
            	} else {
            		return model.getMapSettings().getTrafficStyle().spawnWithModel(route, model);
            	}
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // Reached only if this constant's own pool asks it for a vehicle. The overridden
                // spawnWithModel never draws from that pool, and the same pattern holds for TRUCK,
                // BUS, SERVICE_VEHICLES, EMERGENCY_VEHICLE and the four traffic-style constants.
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + NORMAL_TRAFFIC);
            }
        },
        /**
         * The concrete car factory behind every traffic style; its pool size of 40 is the largest
         * of all constants.
         */
        CAR(-1,40,"car",false,100,10.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().carIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // Maps a sample to a case from 1 to 28. For example, a sample of 0.5 gives
                // (int)(14.0) + 1 = 15, which builds button15 with suburbanRule. Cases 3, 5, 19
                // and 20 use industrialRule, cases 15, 16, 22 and 25 use suburbanRule, and all the
                // others use normalRule, so the spawn rule is tied to the sprite.
                switch ((int)(GameUtils.nextFirstSample()*28) + 1 ) {
                    case 1:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button01, model.getWorld(),normalRule);
                    case 2:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button02, model.getWorld(),normalRule);
                    case 3:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button03, model.getWorld(),industrialRule);
                    case 4:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button04, model.getWorld(),normalRule);
                    case 5:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button05, model.getWorld(),industrialRule);
                    case 6:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button06, model.getWorld(),normalRule);
                    case 7:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button07, model.getWorld(),normalRule);
                    case 8:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button08, model.getWorld(),normalRule);
                    case 9:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button09, model.getWorld(),normalRule);
                    case 10:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button10, model.getWorld(),normalRule);
                    case 11:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button11, model.getWorld(),normalRule);
                    case 12:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button12, model.getWorld(),normalRule);
                    case 13:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button13, model.getWorld(),normalRule);
                    case 14:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button14, model.getWorld(),normalRule);
                    case 15:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button15, model.getWorld(),suburbanRule);
                    case 16:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button16, model.getWorld(),suburbanRule);
                    case 17:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button17, model.getWorld(),normalRule);
                    case 18:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button18, model.getWorld(),normalRule);

                    case 19:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button19, model.getWorld(), industrialRule);
                    case 20:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button20, model.getWorld(),industrialRule);
                    case 21:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button21, model.getWorld(),normalRule);
                    case 22:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button22, model.getWorld(),suburbanRule);
                    case 23:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button23, model.getWorld(),normalRule);
                    case 24:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button24, model.getWorld(),normalRule);
                    case 25:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button25, model.getWorld(),suburbanRule);
                    case 26:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button26, model.getWorld(),normalRule);
                    case 27:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button27, model.getWorld(),normalRule);
                    case 28:
                        return new DirectionalSmokingVehicle(this, Theme.getInstance().button28, model.getWorld(),normalRule);
                }

                // A computed case outside 1..28 matches no branch and yields null instead of a
                // vehicle.
                return null;
            }
        },

        TRAM(2,3,"tram",true,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().tramIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // Two-way pick: a sample of 0.3 gives (int)0.6 + 1 = 1 and a ToolbarPanel, while
                // 0.7 gives 2 and a WideToolbarPanel; both use normalRule.
                switch ((int)(GameUtils.nextFirstSample()*2)+1) {

                    case 1: return new ToolbarPanel(this, model.getWorld(),normalRule);
                    case 2: return new WideToolbarPanel(this, model.getWorld(),normalRule);

                }
                return null;
            }
        },
        TRUCK(3,10,"truck",false,100,3.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().truckIcon;
            }

            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {
                // One draw picks the concrete truck type. For example, 0.9 gives TRUCK_TRACTOR and
                // 0.5 gives TRUCK_TRAILER, while 0.2, or exactly 0.3, gives TRUCK_LONG_SEMI
                // because both tests are strict.
                float level = GameUtils.nextFirstSample();
                if(level > 0.85f) {
                    return TRUCK_TRACTOR.spawnWithModel(route, model);
                } else if(level > 0.3f) {
                    return TRUCK_TRAILER.spawnWithModel(route, model);
                }
                return TRUCK_LONG_SEMI.spawnWithModel(route, model);
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + TRUCK);
            }
        },
        TRUCK_TRAILER(-1,5,"trucktrailer",true,90,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // Cases 1 and 2 build RandomPanel cabs and cases 3 to 5 build TrackedVehicle
                // trailers, all with roadVehicleRule. For example, a sample of 0.45 gives
                // (int)2.25 + 1 = 3, which is trailerTruck1.
                switch ((int)(GameUtils.nextFirstSample()*5) + 1 ) {
                    case 1: return new RandomPanel(this, Theme.getInstance().truckCab1, model.getWorld(),roadVehicleRule);
                    case 2: return new RandomPanel(this, Theme.getInstance().truckCab2, model.getWorld(),roadVehicleRule);
                    case 3: return new TrackedVehicle(this, Theme.getInstance().trailerTruck1, model.getWorld(),roadVehicleRule);
                    case 4: return new TrackedVehicle(this, Theme.getInstance().trailerTruck2, model.getWorld(),roadVehicleRule);
                    case 5: return new TrackedVehicle(this, Theme.getInstance().trailerTruck3, model.getWorld(),roadVehicleRule);
                }

                return null;
            }

        },
        TRUCK_LONG_SEMI(-1,5,"trucktrailer",true,90,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // Three panel vehicles with roadVehicleRule: a sample of 0.5 gives (int)1.5 + 1 =
                // 2, a ParkingToolPanel.
                switch ((int)(GameUtils.nextFirstSample()*3)+1) {
                    case 1: return new BusPanel(this, model.getWorld(),roadVehicleRule);
                    case 2: return new ParkingToolPanel(this, model.getWorld(),roadVehicleRule);
                    case 3: return new TruckPanel(this, model.getWorld(),roadVehicleRule);
                }
                return null;
            }

        },
        TRUCK_TRACTOR(-1,5,"trucktractor",true,90,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {

                 // Unlike the other truck constants, this one builds with normalRule rather than
                 // roadVehicleRule. A sample above 0.5 gives truckCab1; anything else, including
                 // exactly 0.5, gives truckCab2.
                 if(GameUtils.nextFirstSample() > 0.5f) {
                     return new WheeledVehicle(this,Theme.getInstance().truckCab1,model.getWorld(),normalRule);
                 }

                return new WheeledVehicle(this, Theme.getInstance().truckCab2, model.getWorld(),normalRule);

            }

        },
        PEDESTRAIN(4,3,"pedestrian",false,50,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().pedestrianIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // The setting is read each time the pool builds a pedestrian. When pedestrians are
                // disabled the factory returns null, and spawnWithModel then skips enter and
                // returns null, so callers of spawnVehicle must handle a null vehicle.
                if (TrafficSettings.pedestriansEnabled) {
                    return new Pedestrian2(this, Theme.getInstance().pedestrianSprite,model.getWorld(), pedestrianRule);
                } else {
                    return null;
                }
            }

            // Pedestrians collide with every type except other pedestrians; every other constant
            // keeps the default of colliding with all types.
            @Override
            public boolean canCollide(VehicleType type) {
                return type != PEDESTRAIN;
            }

            // PEDESTRAIN and BIKE are the only constants that return false here.
            @Override
            public boolean affectsScore() {
                return false;
            }
        },
        BUS(5,6,"bus",false,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().busIcon;
            }

            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {
                // A suburban traffic style always gets BUS_SHORT. Any other style, or none, falls
                // to a draw where a sample above 0.5 gives BUS_SHORT and the rest gives BUS_BENDY.
                if(model.getMapSettings().getTrafficStyle() == SUBURBAN_TRAFFIC) {
                    return BUS_SHORT.spawnWithModel(route, model);
                }
                if(GameUtils.nextFirstSample() > .5f) {
                    return BUS_SHORT.spawnWithModel(route, model);
                }
                return BUS_BENDY.spawnWithModel(route, model);
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + BUS);
            }

        },
        /**
         * The two concrete bus constants take no randomness of their own; each always builds the
         * same vehicle class with normalRule.
         */
        BUS_SHORT(-1,2,"bus",false,100,8.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().busIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                return new SensorVehicle(this, model.getWorld(),normalRule);
            }
        },
        BUS_BENDY(-1,2,"bus",false,100,8.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().busIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                return new TriSegmentChain(this,model.getWorld(),normalRule);
            }
        },

        COMMUTER_TRAIN(8,3,"train",true,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().trainIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // A draw above 0.5 builds a FreightTrain and anything else builds a
                // PassengerTrain. The FREIGHT_TRAIN entry builds a CargoTrain instead.
                if(GameUtils.nextFirstSample() > 0.5f) {
                    return new FreightTrain(this, model.getWorld(),trainRule);
                } else {
                    return new PassengerTrain(this, model.getWorld(),trainRule);
                }

            }

        },
        FREIGHT_TRAIN(9,3,"freighttrain",true,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().freightTrainIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // Freight entry with id 9; it always builds a CargoTrain with trainRule.
                return new CargoTrain(this, model.getWorld(),trainRule);
            }
        },
        BIKE(10,3,"bicycle",false,50,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().bikeIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                return new Bicycle(this,model.getWorld(),bikeRule);
            }

            @Override
            public boolean affectsScore() {
                return false;
            }
        },

        SERVICE_VEHICLES(-1,4,"service",false,100,8.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {
                // Uses two draws. The first splits between the taxi branch and the emergency
                // branch at 0.5; the second is compared with the map's taxi or emergency rate. For
                // example, a first draw of 0.3 and a second of 0.1 with a taxi rate of 0.2 give a
                // TAXI. With a taxi rate of 0.05 the same draws give null, so this constant can
                // yield no vehicle even when asked.
                if(GameUtils.nextFirstSample() < .5f) {
                    if(GameUtils.nextFirstSample() < model.getMapSettings().getTaxiRate()) {
                        return TAXI.spawnWithModel(route, model);
                    }
                } else {
                    if(GameUtils.nextFirstSample() < model.getMapSettings().getEmergencyRate()) {
                        return EMERGENCY_VEHICLE.spawnWithModel(route, model);
                    }
                }
                return null;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + SERVICE_VEHICLES );
            }

            // SERVICE_VEHICLES is the only constant answering true to isStaticEnabled and
            // isStaticSpawnRate; all others keep the false defaults.
            @Override
            public boolean isStaticEnabled() {
                return true;
            }

            @Override
            public boolean isStaticSpawnRate() {
                return true;
            }
        },

        POLICE(-1,9,"police",false,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                // The vehicle is built with SERVICE_VEHICLES as its type rather than POLICE.
                // AMBULANCE and FIRE_ENGINE pass their own constant.
                return new ServiceVehicle(SERVICE_VEHICLES,model.getWorld(),emergencyRule);
            }
        },

        AMBULANCE(-1,9,"ambulance",false,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                return new SimplePoleLamp(this,model.getWorld(),emergencyRule);
            }
        },

        FIRE_ENGINE(-1,9,"fireengine",false,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                return new StandardVehicle(this,Theme.getInstance().fireEngine,model.getWorld(),emergencyRule);
            }
        },

        /**
         * Dispatcher only: its pool size is 0 and its factory throws.
         */
        EMERGENCY_VEHICLE(-1,0,"emergency",false,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {

                Vehicle vehicle;

                // Picks police, ambulance or fire engine. For example, a sample of 0.7 gives
                // (int)2.1 + 1 = 3, which is FIRE_ENGINE; a case outside 1..3 leaves the vehicle
                // null.
                switch ( (int) ( 3 * GameUtils.nextFirstSample() ) + 1 ) {


                    case 1:
                        vehicle = POLICE.spawnWithModel(route, model);
                        break;
                    case 2:
                        vehicle = AMBULANCE.spawnWithModel(route, model);
                        break;
                    case 3:
                        vehicle = FIRE_ENGINE.spawnWithModel(route, model);
                        break;
                    default:
                        vehicle = null;
                }
                // Only vehicles spawned through this path have waiting set to false. Spawning
                // POLICE, AMBULANCE or FIRE_ENGINE directly skips this step.
                if(vehicle != null && vehicle instanceof StoppableVehicle) {
                    ( (StoppableVehicle) vehicle ).setWaiting(false);
                }

                return vehicle;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + EMERGENCY_VEHICLE);
            }
        },

        TAXI(-1,5,"taxi",false,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {

                // All three taxi sprites are built as IndicatorVehicle typed SERVICE_VEHICLES, not
                // TAXI, with normalRule. For example, a sample of 0.4 gives (int)1.2 + 1 = 2,
                // which is taxi2.
                switch ((int)(3 *GameUtils.nextFirstSample() ) + 1) {

                    case 1: return new IndicatorVehicle(SERVICE_VEHICLES,Theme.getInstance().taxi1,model.getWorld(),normalRule);
                    case 2: return new IndicatorVehicle(SERVICE_VEHICLES,Theme.getInstance().taxi2,model.getWorld(),normalRule);
                    case 3: return new IndicatorVehicle(SERVICE_VEHICLES,Theme.getInstance().taxi3,model.getWorld(),normalRule);
                }
                return null;
            }
        },
        REPAIR_VEHICLE(-1,3,"repairvehicle",false,100,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {

                // Both models pass REPAIR_VEHICLE explicitly. A sample below 0.5 gives
                // repairVehicle1; from 0.5 upward it gives repairVehicle2.
                switch ((int)(2 * GameUtils.nextFirstSample()) + 1 ) {
                    case 1: return new DetectorVehicle(REPAIR_VEHICLE,Theme.getInstance().repairVehicle1,model.getWorld(),normalRule);
                    case 2: return new DetectorVehicle(REPAIR_VEHICLE,Theme.getInstance().repairVehicle2,model.getWorld(),normalRule);
                }
                return null;
            }
        },
        TOW_TRUCK(-1,2,"towtruck",false,90,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                return new TowingVehicle(TOW_TRUCK,Theme.getInstance().towTruck,model.getWorld(),normalRule);
            }
        },
        ASPHALT_TRUCK(-1,2,"asphalttruck",false,90,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                return new SmokingVehicle(ASPHALT_TRUCK,Theme.getInstance().asphaltTruck,model.getWorld(),normalRule);
            }
        },
        /**
         * Track-following like trams, and the only constant built with tramRule.
         */
        TRAM_TRAIL_SWEAPER(-1,2,"sweapertruck",true,90,1.0f) {
            @Override
            public TextureRegion getIcon() {
                return Theme.getInstance().defaultIcon;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                return new PulsingChainVehicle(TRAM_TRAIL_SWEAPER,Theme.getInstance().sweeperTruck,model.getWorld(),tramRule);
            }
        },

        CAR_TRAILER(-1,6,"cartrailer" ,true,90,1.0f) {

            @Override
            public TextureRegion getIcon() {
                // CAR_TRAILER, LIGHT_BOX_TRUCK, LARGE_MINIBUS and the four traffic-style constants
                // return a null icon. Every other constant returns a themed icon or defaultIcon,
                // so icon consumers must allow null.
                return null;
            }

            @Override
            Vehicle createVehicle(GameContext model) {

                // This pick draws from Math.random rather than GameUtils. The three cases reuse
                // the car sprites button03, button19 and button20, which CAR pairs with
                // industrialRule, here built as RandomTailChain with roadVehicleRule.
                switch ((int)(Math.random()*3)+1) {
                    case 1:
                        return new RandomTailChain(this,Theme.getInstance().button03,model.getWorld(),roadVehicleRule);
                    case 2:
                        return new RandomTailChain(this,Theme.getInstance().button19,model.getWorld(),roadVehicleRule);
                    case 3:
                        return new RandomTailChain(this,Theme.getInstance().button20,model.getWorld(),roadVehicleRule);
                }

                return null;
            }
        },

        LIGHT_BOX_TRUCK(-1,6,"lightboxtruck",true,90,1.0f) {
            @Override
            Vehicle createVehicle(GameContext model) {

                // Also draws from Math.random. It picks one of three box-truck sprites, each built
                // as a DirectionalSmokingVehicle with roadVehicleRule.
                switch ((int)(Math.random()*3)+1) {
                    case 1:
                        return new DirectionalSmokingVehicle(this,Theme.getInstance().lightBoxTruck1,model.getWorld(),roadVehicleRule);
                    case 2:
                        return new DirectionalSmokingVehicle(this,Theme.getInstance().lightBoxTruck2,model.getWorld(),roadVehicleRule);
                    case 3:
                        return new DirectionalSmokingVehicle(this,Theme.getInstance().lightBoxTruck3,model.getWorld(),roadVehicleRule);
                }

                return null;
            }

            @Override
            public TextureRegion getIcon() {
                return null;
            }
        },

        LARGE_MINIBUS(-1,3,"largeminibus",true,90,1.0f) {
            @Override
            Vehicle createVehicle(GameContext model) {
                return new DirectionalSmokingVehicle(this,Theme.getInstance().largeMinibus,model.getWorld(),roadVehicleRule);
            }

            @Override
            public TextureRegion getIcon() {
                return null;
            }
        },

        /**
         * A traffic style that spawns only cars. BUS also compares the map's style against this
         * constant to force short buses.
         */
        SUBURBAN_TRAFFIC(-1,0,"suburbantraffic",true,90,1.0f) {
            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {
                return CAR.spawnWithModel(route, model);
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + SUBURBAN_TRAFFIC);
            }

            @Override
            public TextureRegion getIcon() {
                return null;
            }
        },

        INDUSTRIAL_TRAFFIC(-1,0,"industrialtraffic",true,90,1.0f) {
            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {

                // A first sample above 0.8 hands the choice to a separate second sample, where
                // below 0.5 gives CAR_TRAILER and otherwise LIGHT_BOX_TRUCK. A first sample of 0.8
                // or less gives a plain car. A second sample producing a case other than 1 or 2
                // falls through to the null return.
                if(GameUtils.nextFirstSample() > 0.8f) {
                        switch ((int) (GameUtils.nextSecondSample() * 2) + 1) {
                            case 1:
                                return CAR_TRAILER.spawnWithModel(route, model);
                            case 2:
                                return LIGHT_BOX_TRUCK.spawnWithModel(route, model);
                        }
                } else {
                    return CAR.spawnWithModel(route, model);
                }

                return null;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + INDUSTRIAL_TRAFFIC );
            }

            @Override
            public TextureRegion getIcon() {
                return null;
            }
        },

        DOWNTOWN_TRAFFIC(-1,0,"downtowntraffic",true,90,1.0f) {
            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {
                if(GameUtils.nextFirstSample() > 0.8f) {

                        // Cases 1 and 2 both give LIGHT_BOX_TRUCK, so the box truck takes two of
                        // three slots. For example, a second sample of 0.5 gives (int)1.5 + 1 = 2,
                        // a box truck, while 0.9 gives 3, LARGE_MINIBUS.
                        switch ((int) (GameUtils.nextSecondSample() * 3) + 1) {
                            case 1:
                            case 2:
                                return LIGHT_BOX_TRUCK.spawnWithModel(route, model);
                            case 3:
                                return LARGE_MINIBUS.spawnWithModel(route, model);
                        }

                } else {
                    return CAR.spawnWithModel(route, model);
                }

                return null;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + DOWNTOWN_TRAFFIC);
            }

            @Override
            public TextureRegion getIcon() {
                return null;
            }
        },

        DEFAULT_TRAFFIC(-1,0,"defaulttraffic",true,90,1.0f) {
            @Override
            Vehicle spawnWithModel(LaneSequence route, GameContext model) {

                // Only a first sample above 0.95 leaves plain cars. The second sample then picks
                // among three slots; for example, 0.2 gives (int)0.6 + 1 = 1, which is
                // CAR_TRAILER.
                if(GameUtils.nextFirstSample() > 0.95f) {

                        switch ((int) (GameUtils.nextSecondSample() * 3) + 1) {
                            case 1:
                                return CAR_TRAILER.spawnWithModel(route, model);
                            case 2:
                                return LIGHT_BOX_TRUCK.spawnWithModel(route, model);
                            case 3:
                                return LARGE_MINIBUS.spawnWithModel(route, model);
                        }

                } else {
                    return CAR.spawnWithModel(route, model);
                }

                return null;
            }

            @Override
            Vehicle createVehicle(GameContext model) {
                throw new IllegalArgumentException("Cannot generate a vehicle of type " + DEFAULT_TRAFFIC);
            }

            @Override
            public TextureRegion getIcon() {
                return null;
            }
        };

        /**
         * Context handed to createVehicle when the pool builds a vehicle. It lives on the enum
         * constant, so every spawner shares it, and it holds whichever context spawned this type
         * last.
         */
        private GameContext mModel;
        private int mId;
        private final String mNameKey;
        private boolean mFollowsTrack;
        private final int mSortOrder;
        private final float mDefaultSpawnRate;
        /**
         * Each constant owns one pool sized by the constructor argument. Dispatching constants
         * have a pool too, but their overridden spawnWithModel does not draw from it.
         */
        private final Pool<Vehicle> mPool;

        /**
         * Cached once because values() returns a fresh copy on every call. findTypeById and
         * clearAllPools walk it in declaration order.
         */
        public static final VehicleType[] mTypes = values();

        private VehicleType(final int id, int poolSize, final String nameKey, final boolean followsTrack, final int sortOrder, final float defaultSpawnRate) {
            mId = id;
            mNameKey = nameKey;
            mFollowsTrack = followsTrack;
            mSortOrder = sortOrder;
            mDefaultSpawnRate = defaultSpawnRate;
            // The anonymous pool routes newItem to this constant's createVehicle. It reads mModel
            // at the moment a vehicle is built rather than here, when no context exists yet.
            mPool = new RandomizedPool<Vehicle>(poolSize) {
                @Override
                public Vehicle newItem(){
                    return createItem();
                }
                public Vehicle createItem() {
                    return createVehicle(mModel);
                }
            };
        }

        public float getDefaultSpawnRate() {
            return mDefaultSpawnRate;
        }

        public int getSortOrder() {
            return mSortOrder;
        }

        public boolean isFollowingTrack() {
            return mFollowsTrack;
        }

        /**
         * Resolves the stored key through Strings on every call. Several constants share a key, so
         * TRUCK_TRAILER and TRUCK_LONG_SEMI return the same text, and so do BUS, BUS_SHORT and
         * BUS_BENDY.
         */
        public String getName() {
            return Strings.get(mNameKey);
        }

        /**
         * Base spawn path for concrete constants: store the context, obtain from the pool, then
         * enter the route. The context must be set before obtain, or a vehicle built during that
         * call would see the previous or a null context. A null from the pool, as with disabled
         * pedestrians, is returned without entering.
         */
        Vehicle spawnWithModel(LaneSequence route, GameContext model) {

            mModel = model;

            Vehicle vehicle = mPool.obtain();

            if (vehicle != null) {
                vehicle.enter(route);
            }

            return vehicle;
        }

        public void clear() {
            mPool.clear();
        }

        public int getId() {
            return mId;
        }

        /**
         * Returns the same pool that spawnWithModel draws from, so code that takes vehicles from
         * it shares state with spawning.
         */
        public Pool<Vehicle> getSupportPool() {
            return mPool;
        }

        /**
         * Factory called by this constant's pool. Concrete constants return a new vehicle, or null
         * when their pick fails; dispatching constants throw IllegalArgumentException.
         */
        abstract Vehicle createVehicle(GameContext model);

        public abstract TextureRegion getIcon();

        public boolean affectsScore() {
            return true;
        }

        public boolean canCollide(VehicleType type) {
            return true;
        }

        public boolean isStaticEnabled() {
            return false;
        }

        public boolean isStaticSpawnRate() {
            return false;
        }
    }

    /**
     * The only per-instance state. Every spawn reads the game mode and map settings from it, and
     * release sets it to null, so spawnVehicle must not be called after release.
     */
    private GameContext model;

    public VehicleSpawner(GameContext model) {
        this.model = model;
    }

    // Normal traffic
    private final static SpawnRule normalRule = new SpawnRule(new SweepSpawnShape((float)GameUtils.kphToInternal(-5), (float)GameUtils.kphToInternal(5)),new SizedProfile(8),true,true);
    /**
     * Same shape type as normalRule, but with sweep bounds of 0 and 10 kph converted by
     * kphToInternal and a SizedProfile of 10. industrialRule uses -10 and 0 with 7, and CAR
     * chooses among the three rules by sprite.
     */
    private final static SpawnRule suburbanRule = new SpawnRule(new SweepSpawnShape((float)GameUtils.kphToInternal(0), (float)GameUtils.kphToInternal(10)),new SizedProfile(10),true,true);
    private final static SpawnRule industrialRule = new SpawnRule(new SweepSpawnShape((float)GameUtils.kphToInternal(-10), (float)GameUtils.kphToInternal(0)),new SizedProfile(7),true,true);

    // Pedestrian
    private final static SpawnRule pedestrianRule = new SpawnRule(new ScaledRandomShape(),new PedestrianProfile(),false,true);

    // Road vehicle
    private final static SpawnRule roadVehicleRule = new SpawnRule(new ReverseShape(),new MotorbikeProfile(),true,true);

    // Emergency Vehicles
    private final static SpawnRule emergencyRule = new SpawnRule(new WideRandomShape(),new TruckProfile(),true,true);
    /**
     * Used only by BIKE.
     */
    private final static SpawnRule bikeRule = new SpawnRule(new JitterSpawnShape(),new CarProfile(),true,true);
    /**
     * Used only by TRAM_TRAIL_SWEAPER; TRAM itself builds with normalRule.
     */
    private final static SpawnRule tramRule = new SpawnRule(new FixedShape(),new SizedProfile(7),true,true);
    /**
     * The only rule whose last argument is false; COMMUTER_TRAIN and FREIGHT_TRAIN share it.
     */
    private final static SpawnRule trainRule = new SpawnRule(new CenteredJitterShape(),new ConstantProfile(),true,false);

    /**
     * Lists every rule declared above so spawnVehicle can set the owner on each; a rule missing
     * from this array never gets its owner set here.
     */
    private final static SpawnRule[] allRules = new SpawnRule[]{
            normalRule,
            suburbanRule,
            industrialRule,
            pedestrianRule,
            roadVehicleRule,
            emergencyRule,
            bikeRule,
            tramRule,
            trainRule,
    };

	/** Same as {@link #spawnVehicle}. */
	public Vehicle create(VehicleType type, LaneSequence route) {
		return spawnVehicle(type, route);
	}

	public Vehicle spawnVehicle(VehicleType type, LaneSequence route) {

        // The owner is written before type.spawnWithModel, so a vehicle built during this call is
        // constructed with rules that already carry the current game mode's AI package. Because
        // the rules are static, the last spawner to call wins.
        for (int i = 0; i < allRules.length ; i++) {
            allRules[i].setOwner( model.getGameMode().getAiPackage() );
        }

		return type.spawnWithModel( route, model);
	}

    /**
     * Linear scan in declaration order that returns the first match, or null for an unknown id.
     * Since many constants share -1, findTypeById(-1) returns CAR, the first of them.
     */
    public static VehicleType findTypeById(int id) {

        for (int i = 0; i < VehicleType.mTypes.length ; i++) {

            if( VehicleType.mTypes[i].getId() == id) {
                return VehicleType.mTypes[i];
            }
        }

        return null;
    }

    /**
     * Returns the eight constants with a non-negative id, in this fixed listing order rather than
     * id order, as a new array on every call.
     */
    public static VehicleType[] getAllTypes() {
        return new VehicleType[] {
                VehicleType.NORMAL_TRAFFIC,
                VehicleType.TRUCK,
                VehicleType.BUS,
                VehicleType.TRAM,
                VehicleType.PEDESTRAIN,
                VehicleType.BIKE,
                VehicleType.COMMUTER_TRAIN,
                VehicleType.FREIGHT_TRAIN
        };
    }

    /**
     * Pools belong to the enum constants, not to this spawner, so this empties them for every
     * spawner at once.
     */
    public void clearAllPools() {
        for(int i = 0; i < VehicleType.mTypes.length; i++) {
            VehicleType.mTypes[i].clear();
        }
    }

    /** The level compiler's name for {@link #clearAllPools}: no vehicle of an earlier build is reused. */
    public void clear() {
        clearAllPools();
    }

    /**
     * Empties every pool and drops the context; the static rules keep their last owner.
     */
    public void release() {
        clearAllPools();
        this.model = null;
    }

    /**
     * Same 28-way pick and sprites as CAR.createVehicle, but returns only the sprite. For example,
     * a sample of 0.1 gives (int)2.8 + 1 = 3, which is button03; a pick outside 1..28 returns
     * null.
     */
    public static RoadPiece randomCarSprite() {
        RoadPiece piece = null;
        int pick = (int)(GameUtils.nextFirstSample()*28) + 1 ;
        switch (pick) {
            case 1: piece = Theme.getInstance().button01; break;
            case 2: piece = Theme.getInstance().button02; break;
            case 3: piece = Theme.getInstance().button03; break;
            case 4: piece = Theme.getInstance().button04; break;
            case 5: piece = Theme.getInstance().button05; break;
            case 6: piece = Theme.getInstance().button06; break;
            case 7: piece = Theme.getInstance().button07; break;
            case 8: piece = Theme.getInstance().button08; break;
            case 9: piece = Theme.getInstance().button09; break;
            case 10: piece = Theme.getInstance().button10; break;

            case 11: piece = Theme.getInstance().button11; break;
            case 12: piece = Theme.getInstance().button12; break;
            case 13: piece = Theme.getInstance().button13; break;
            case 14: piece = Theme.getInstance().button14; break;
            case 15: piece = Theme.getInstance().button15; break;
            case 16: piece = Theme.getInstance().button16; break;
            case 17: piece = Theme.getInstance().button17; break;
            case 18: piece = Theme.getInstance().button18; break;
            case 19: piece = Theme.getInstance().button19; break;
            case 20: piece = Theme.getInstance().button20; break;

            case 21: piece = Theme.getInstance().button21; break;
            case 22: piece = Theme.getInstance().button22; break;
            case 23: piece = Theme.getInstance().button23; break;
            case 24: piece = Theme.getInstance().button24; break;
            case 25: piece = Theme.getInstance().button25; break;
            case 26: piece = Theme.getInstance().button26; break;
            case 27: piece = Theme.getInstance().button27; break;
            case 28: piece = Theme.getInstance().button28; break;
        }
        return piece;
    }

    public static RoadPiece randomTruckSprite() {
        RoadPiece piece = null;
        // Four-way pick among truck sprites. For example, a sample of 0.6 gives (int)2.4 + 1 = 3,
        // which is button52; a pick outside 1..4 leaves the result null.
        int pick = (int) (GameUtils.nextFirstSample() *4 ) + 1 ;
        switch (pick) {
            case 1: piece = Theme.getInstance().button48; break;
            case 2: piece = Theme.getInstance().button50; break;
            case 3: piece = Theme.getInstance().button52; break;
            case 4: piece = Theme.getInstance().button55; break;
        }

        return piece;
    }
}
