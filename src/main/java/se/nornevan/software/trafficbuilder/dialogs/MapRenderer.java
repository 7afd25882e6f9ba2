/*
 * Draws the traffic world as a map view. Each frame drawFrame loads the shared RenderContext from
 * the GameContext and clears the screen, then walks interleaved rows. In each row drawRow paints
 * the next row's road surfaces, this row's roads, vehicles and elements, and the previous row's
 * overlays. In stencil mode the rows above the selected level go into an offscreen framebuffer,
 * which is then laid back over the scene with a dark translucent tint. Ground shadows, vehicle
 * messages, connections, labels, the debug overlays set in TrafficSettings, the tracked vehicle's
 * path, child widgets and lighting follow, and a pending screenshot name turns one frame into a
 * 128-pixel PNG thumbnail. The view also holds the grid snapping settings and a Selection that it
 * shares with the RenderContext and, through alias methods, with the editor tools.
 */
package se.nornevan.software.trafficbuilder.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.curves.CurveBuilder;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.Hatching;
import se.nornevan.software.trafficbuilder.geometry.AngleMath;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.engine.particle.BaseParticle;
import se.nornevan.software.trafficbuilder.roadtype.Intersection;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.Vehicle;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner;
import se.nornevan.software.trafficbuilder.roadtype.VehicleTracker;
import se.nornevan.software.trafficbuilder.trains.RailSegment;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.ImmutableBounds;
import se.nornevan.software.trafficbuilder.model.IntersectionRoad;
import se.nornevan.software.trafficbuilder.model.Road;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.model.road.route.LaneSequence;
import se.nornevan.software.trafficbuilder.routing.cache.WeightMatrix;
import se.nornevan.software.trafficbuilder.overlay.CoordinateMapper;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

/**
 * The main game world display.
 * <p></p>
 * Draws all roads, vehicles, elements and particles row by row,
 * plus the optional debug overlays, and owns the current {@link #selection}.
 */
public class MapRenderer extends MapGroup {
	
	/**
	 * When true, drawFrame turns on every detail flag whatever the view's fade is, just as
	 * TrafficSettings.lodEnabled does.
	 */
	public static boolean forceFullDetail;

	// used for the tracked vehicle's path
	private static final Color accentColor = ColorUtils.fromRgba(0, 179, 253, 255);

	// tint of the offscreen background layer in stencil mode
	private static final Color shadowColor = new Color(0.0f, 0.0f, 0.0f, 0.4f);

	/**
	 * Brush for the rows drawn into the offscreen buffer, so they keep their own colours until the
	 * whole buffer is tinted with shadowColor.
	 */
	private static final Color whiteColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);

	/**
	 * Evaluated once when the class loads: 36/4 = 9 in debug mode, 36/2 = 18 otherwise. Changing
	 * debugMode later leaves it as it is. updateSpacing multiplies it by zoomFactor.
	 */
	public final static int gridUnit = (36/(TrafficSettings.debugMode ?4:2));
	/** Toggled by a cheat in the settings menu. */
	public static boolean showAll = false;

	/**
	 * Non-null means the next frame drawFrame runs is written as a thumbnail to this local file.
	 * The name is cleared after that one capture.
	 */
	private String screenshotName;

	private final float pixelMargin = 3.0f;

	// oscillates between 0 and 1 over time
	private float pulse;

	// row range drawn outside of screenshots
	private int visibleStart, visibleEnd;

	/**
	 * The source of every road, vehicle, element, particle and setting that is drawn. It is fixed
	 * at construction.
	 */
	private final GameContext world;

	/**
	 * When set, drawFrame draws the base texture of every road, coloured by whether it accepts the
	 * selection's target type.
	 */
	private boolean showLabels = false;
	/**
	 * Splits drawing at the selected level. Rows above it go to offscreenBuffer and are drawn back
	 * tinted.
	 */
	private boolean stencilMode = false;
	private boolean snapEnabled = false;
	/**
	 * Snap grid multiplier. setZoom stores 2^(level-1), so the start value 2 matches level 2.
	 */
	private int zoomFactor = 2;
	/**
	 * Derived by updateSpacing as gridUnit times zoomFactor. Only read by the snapping methods.
	 */
	private float gridSpacing = 1;
	/**
	 * The spacing along the two diagonal axes: gridSpacing times the square root of 2.
	 */
	private float diagonalSpacing = 1;
	/**
	 * True snaps to the square grid, false to the diagonal grid. It only matters while snapEnabled
	 * is set.
	 */
	private boolean gridAligned = false;
	/**
	 * Handed to the RenderContext every frame. Its endIndex also picks the stencil split level and
	 * the snap shift in y.
	 */
	private Selection selection = new Selection();
	/**
	 * Passed to the renderer as the label visibility on each frame.
	 */
	private boolean drawTextLayer = false;
	/**
	 * Selects the black-and-white shader and a white brush, and tints the clear colour grey.
	 */
	private boolean nightMode = false;
	/**
	 * Under night mode, switches to the transparency-fix shader while vehicles are drawn, so they
	 * keep their colours.
	 */
	private boolean highContrast = false;
	/**
	 * Under night mode, draws node labels, arrows, lanes and ground shadows with the colour
	 * shader.
	 */
	private boolean nightOverlay = false;

	/**
	 * One render context reused across all rows and passes. reset, nextStep and resetState are
	 * called between passes to clear its per-pass state.
	 */
	private RenderContext renderer = new RenderContext();
	/**
	 * Holds the vehicle whose remaining route drawFrame draws in accentColor; set through select.
	 */
	private VehicleTracker picker = new VehicleTracker();
	/**
	 * Background drawn only for vehicle set 4. updateBackground sets its corners from the
	 * projector.
	 */
	private final Hatching backgroundMesh = new Hatching(null);
	private final CoordinateMapper projector;

	/**
	 * Fixed 512x512 colour buffer without depth, used only in stencil mode. Its texture is
	 * stretched over the whole view when it is drawn back.
	 */
	private FrameBuffer offscreenBuffer = new FrameBuffer(
			Pixmap.Format.RGBA8888, 512, 512, false);

	/**
	 * Phase for pulse. It grows by 3 per second of delta and is never wrapped.
	 */
	private float zoomAngle=0;

	/**
	 * Order matters here: updateSpacing runs first so the spacings match the default zoomFactor,
	 * the view starts inactive (it takes no touches), and the projector is built only after world
	 * is assigned.
	 */
	public MapRenderer(final GameContext world) {
		super();
		// With zoomFactor 2 and gridUnit 18 this gives gridSpacing 36 and diagonalSpacing of about
		// 50.9.
		updateSpacing();

		backgroundMesh.rebuildVerts();

		setActive(false);

		this.world = world;
		this.projector = new CoordinateMapper(this);

		initLayout();
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		zoomAngle+=delta * 3.00f;
		// 0.5 + 0.5 times the cosine approximation of zoomAngle. For results in -1..1 pulse stays
		// in 0..1. It is 1 at angle 0 and 0 at angle pi, which comes about 1.05 seconds later.
		pulse = 0.50f + 0.50f*GameUtils.approxCos(zoomAngle);

		// Recolours the static brush that all views share and that borders and road connections
		// are drawn with. Green runs from 124/255 at pulse 0 to 182/255 at pulse 1, blue stays
		// full, and alpha falls from 0.7 to 0.2 as pulse rises.
		RenderContext.brush.getColor().set(
				(   0+ (  0)*pulse)/255f,
				( 124+ ( 58)*pulse)/255f,
				(255                )/255f,
				0.20f+0.50f*(1-pulse)
				);
	}

	/**
	 * Spans the background mesh from the world point under screen (0,0) to the world point under
	 * the view's position. refreshLayers calls this after the view moves.
	 */
	public void updateBackground() {
		backgroundMesh.setCorners(
				projector.screenToWorldX(0,0),
				projector.screenToWorldY(0,0),
				projector.screenToWorldX(getX(),getY()),
				projector.screenToWorldY(getX(),getY()));
	}

	/**
	 * Draws one row index in a fixed order. First come the surfaces of the row above (when
	 * includeNext), then this row's roads, terrain, vehicles and element overlays, and last the
	 * overlays of the row below (when includePrev). Each pass paints over the one before it, so
	 * this order sets what ends up on top.
	 */
	private void drawRow(final com.badlogic.gdx.graphics.g2d.Batch batch, final Color brushColor, final float alpha, final int rowIndex, final boolean includeNext, final boolean includePrev) {
		final int belowIndex = rowIndex-1;
		final int aboveIndex = rowIndex+1;

		// Surfaces of rowIndex+1 are drawn first so the current row's roads and vehicles cover
		// them.
		if(includeNext) {
			drawRowItems(batch, brushColor, alpha, aboveIndex);
		}

		drawRowLayers(batch, brushColor, alpha, rowIndex);

		// Clears the renderer's per-pass state left by the road passes before the terrain draws.
		renderer.reset();
		world.getTerrain().drawRow(renderer, rowIndex);

		drawTileObjects(batch, brushColor, alpha, rowIndex);

		// odd rows have no elements
		final List<Element> columnElements
				= world.getElementsAt(rowIndex%2==0?rowIndex/2:-100);

		// Only even rows look up element column rowIndex/2: row 6 reads column 3, while row 5 asks
		// for key -100. A null list draws nothing.
		if(columnElements != null) {
			for(int i=0; i<columnElements.size(); i++) {
				// Each element gets its own step before it draws, as in the other element loops.
				renderer.nextStep();
				columnElements.get(i).drawOverlay(renderer);
			}
		}

		// The previous row's highlights, debug, previews and element effects come last, so they
		// lie over this row.
		if(includePrev) {
			drawRowOverlays(batch, brushColor, alpha, belowIndex);
		}
	}

	/**
	 * Draws only the road surfaces of the given row, and only if the renderer reports a layer
	 * after beginLayer. Roads must also be in bounds and open. The alpha parameter is not read.
	 */
	private void drawRowItems(final com.badlogic.gdx.graphics.g2d.Batch batch, final Color brushColor, final float alpha, final int aboveIndex) {

		// beginLayer must come before hasLayer, which decides whether any surface is drawn.
		renderer.beginLayer();

		final List<IntersectionRoad> currentAbove = world.getRoadsAt(aboveIndex);
		if(renderer.hasLayer() && currentAbove != null) {
			batch.setColor(brushColor);
			for(int i=0; i<currentAbove.size(); i++) {
				final IntersectionRoad road = currentAbove.get(i);
				if(road.isInBounds()) {
					if(road.isOpen2()) {
						road.drawRoadSurface(renderer);
					}
				}
			}
		}
	}

	/**
	 * Draws one row's road passes in order: element bodies, markings, cars, overlays, signals,
	 * element tops and particles. If the row has no roads, nothing is drawn, not even its elements
	 * or particles.
	 */
	private void drawRowLayers(final com.badlogic.gdx.graphics.g2d.Batch batch, final Color brushColor, final float alpha, final int rowIndex) {
		final List<IntersectionRoad> roadLayer = world.getRoadsAt(rowIndex);

		final List<Element> columnElements
				= world.getElementsAt(rowIndex%2==0?rowIndex/2:-100);

		if(roadLayer != null) {
			if(columnElements != null) {
				for(int i=0; i< columnElements.size(); i++) {
					batch.setColor(brushColor);
					columnElements.get(i).drawBody(renderer);
				}
			}

			renderer.reset();
			// Markings go in reverse list order, so the first road in the list is drawn last and
			// ends up on top.
			for(int i = roadLayer.size() - 1; i >= 0; i--) {

				final IntersectionRoad road = roadLayer.get(i);

				// rail segments are drawn regardless of the detail level
				if(renderer.isDetailed() || road instanceof RailSegment) {
					if (road.isInBounds()) {
						if(road.isOpen2())	{
							batch.setColor(brushColor);
							road.drawMarkings(renderer);
						}
					}
				}
			}

			// Cars use the same gate as markings. Below full detail only rail segments draw them.
			for(int i=0; i<roadLayer.size(); i++) {
				final IntersectionRoad road = roadLayer.get(i);
				if(renderer.isDetailed() || road instanceof RailSegment) {
					if (road.isInBounds()) {
						if(road.isOpen2()) {
							batch.setColor(brushColor);
							road.drawCars(renderer);
						}
					}
				}
			}

			// Overlays ignore the detail level but still need the road to be in bounds and open.
			for(int i=0; i<roadLayer.size(); i++) {
				final IntersectionRoad road = roadLayer.get(i);
				if(road.isInBounds()) {
					if(road.isOpen2()) {
						batch.setColor(brushColor);
						road.drawOverlay(renderer);
					}
				}
			}

			for(int i = 0; i<roadLayer.size(); i++) {
				final IntersectionRoad road = roadLayer.get(i);
				// also render signals for closed roads
				if(road.isInBounds()) {
					batch.setColor(brushColor);
					road.drawSignals(renderer);
				}
			}

			// Element tops follow all road passes so they cover road content on this row.
			if(columnElements != null) {
				for(int i = 0; i< columnElements.size(); i++) {
					batch.setColor(brushColor);
					columnElements.get(i).drawTop(renderer);
				}
			}

			// Particles are matched against the raw row index, not the halved element column, and
			// are drawn last on the row.
			for(int i=0; i<world.getParticles().size(); i++) {
				final BaseParticle particle = world.getParticles().get(i);
				if(particle.matchesLayer(rowIndex)) {
					renderer.nextStep();
					particle.drawBody(renderer);
				}
			}
		}
	}

	/**
	 * Runs three passes over the running vehicles. onTimer is called for those whose render row is
	 * this row, then onRelease and then onSignal for those in this lane row. Each pass finishes
	 * for every vehicle before the next begins.
	 */
	private void drawTileObjects(final com.badlogic.gdx.graphics.g2d.Batch batch, final Color brushColor, final float alpha, final int rowIndex) {
		if(nightMode && highContrast) {
			batch.setShader(Theme.getInstance().transparencyFixShader);
		}


		renderer.reset();

		// The world's vehicle list is read again on every step, so its current size bounds each
		// loop.
		for(int i=0; i<world.getVehicles().size(); i++) {
			final Vehicle vehicle = world.getVehicles().get(i);
			if(vehicle.isRunning()) {
				if(vehicle.getRenderRow() == rowIndex) {
					batch.setColor(brushColor);
					vehicle.onTimer(rowIndex, renderer);
				}
			}
		}

		for(int i=0; i<world.getVehicles().size(); i++) {
			final Vehicle vehicle = world.getVehicles().get(i);

			if(vehicle.isRunning()) {
				if (vehicle.isInLane(rowIndex)) {
					batch.setColor(brushColor);
					vehicle.onRelease(rowIndex, renderer);
				}
			}
		}

		for(int i=0; i<world.getVehicles().size(); i++) {
			final Vehicle vehicle = world.getVehicles().get(i);

			if(vehicle.isRunning()) {
				if (vehicle.isInLane(rowIndex)) {
					batch.setColor(brushColor);
					vehicle.onSignal(rowIndex, renderer);
				}
			}
		}

		if(nightMode && highContrast) {
			batch.setShader(Theme.getInstance().blackAndWhiteShader);
		}

	}

	/**
	 * Draws the overlay passes of one row for in-bounds roads, whether they are open or closed:
	 * highlights (only when the renderer is in overlay mode), debug marks and previews. Then come
	 * the debug, effects and shadows of the element column.
	 */
	private void drawRowOverlays(final com.badlogic.gdx.graphics.g2d.Batch batch, final Color brushColor, final float alpha, final int rowIndex) {
		final List<IntersectionRoad> roadOverlay = world.getRoadsAt(rowIndex);
		if(roadOverlay != null) {
			renderer.reset();

			if(renderer.isOverlay()) {
				for (int i=0; i<roadOverlay.size(); i++) {
					final IntersectionRoad road = roadOverlay.get(i);
					if(road.isInBounds()) {
						batch.setColor(brushColor);
						road.drawHighlight(renderer);
					}
				}
			}

			for(int i=0; i<roadOverlay.size(); i++) {
				final IntersectionRoad road = roadOverlay.get(i);
				if(road.isInBounds()) {
					batch.setColor(brushColor);						road.drawDebug(renderer);
				}
			}

			for (int i=0; i< roadOverlay.size(); i++) {
				final IntersectionRoad road = roadOverlay.get(i);
				if (road.isInBounds()) {
					batch.setColor(brushColor);
					road.drawPreview(renderer);
				}
			}
		}

		// draw element overlays

		final int elementsIndex = rowIndex%2 == 0 ? rowIndex/2 : -100;

		// Same mapping as drawRow: odd rows ask for key -100 instead of a column, and a null list
		// skips the element passes.
		final List<Element> elements = world.getElementsAt(elementsIndex);

		if(elements != null) {

			for (int i=0; i< elements.size(); i++) {
				renderer.nextStep();
				elements.get(i).drawDebug(renderer);
			}

			for(int i=0; i<elements.size(); i++) {
				renderer.nextStep();
				elements.get(i).drawEffects(renderer);
			}

			for(int i=0; i<elements.size(); i++) {
				renderer.nextStep();
				elements.get(i).drawShadow(renderer);
			}
		}
	}

	/**
	 * Draws nothing while the view is hidden. Any exception from the frame is printed and
	 * swallowed so rendering goes on. In night mode the shader is cleared so later batch drawing
	 * does not keep the greyscale shader.
	 */
	@Override
	public void render(final com.badlogic.gdx.graphics.g2d.Batch batch, final float alpha) {
		if(!isVisible()) return;

		try {
			drawFrame(batch, alpha);
		} catch (Exception ex) {
			if(nightMode)
				batch.setShader((ShaderProgram) null);

			ex.printStackTrace();
		}
	}

	/**
	 * Draws one full frame. It sets up the renderer and clears the screen, draws the rows (split
	 * at the selected level in stencil mode), then ground shadows, vehicle messages and
	 * connections, the debug overlays, the tracked path, children and lighting. It ends with the
	 * optional thumbnail capture.
	 */
	private void drawFrame(final com.badlogic.gdx.graphics.g2d.Batch batch, final float alpha) {

		// Read once per frame, so screenshot setup and teardown at the two ends of the method
		// always pair up.
		final boolean screenshotMode
				= hasScreenshotName();


		// Saved lighting timer, put back after the capture. If reading it throws, 0 is what gets
		// restored.
		long timerTmp = 0;
		// The lighting timer is pinned to the map's start time and every element is set playing
		// for the capture. Both are undone in the screenshot block at the end of this method.
		if(screenshotMode) {

			try {
				timerTmp = world.getLighting().getTimer();
				world.getLighting().setTimer(world.getMapSettings().getStartTime());
				// One simulation update runs after the timer is pinned and before any row is
				// drawn.
				world.updateSimulation();

				for(int i=0; i< world.getElements().size(); i++) {
					world.getElements().get(i).setPlaying(true);
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}

		// The base shader for the frame. Later passes switch shaders and put back the one chosen
		// here.
		if(nightMode) {
			batch.setShader(Theme.getInstance().blackAndWhiteShader);
		} else {
			batch.setShader(Theme.getInstance().transparencyFixShader);
		}

		// getIndex returns the override when it is non-zero, otherwise startIndex, which defaults
		// to -5. Any non-zero value turns on segment drawing further down.
		final int startIndex = selection.getIndex();
		selection.getEndIndex();

		renderer.setFade(getFade());
		// The renderer gets a scale in 1..2 that follows pulse.
		renderer.setPulseScale(pulse+1.00f);
		renderer.setCamera(world.getCamera());
		renderer.setLighting(world.getLighting());
		renderer.setShadowState(world.getWorld());
		renderer.setSelection(selection);
		renderer.setBatch(batch);
		renderer.setLabelsVisible(drawTextLayer);

		// detail levels depend on the fade unless full detail is forced
		if(TrafficSettings.lodEnabled || forceFullDetail) {
			renderer.setShowSurfaces(true);
			renderer.setShowMarkings(true);
			renderer.setShowDetails(true);
			renderer.setShowCars(true);
			renderer.setShowOverlays(true);
			renderer.setShowSignals(true);
			renderer.setShowVehicles(true);
			renderer.setShowTrafficLights(true);
			renderer.setShowBlockers(true);
		} else {
			// Each layer appears above its own fade threshold. At fade 0.5, for example, surfaces,
			// vehicles, traffic lights and blockers are shown, while markings, cars, overlays and
			// signals are hidden. Details are always on.
			renderer.setShowSurfaces(getFade() > 0.30f);
			renderer.setShowMarkings(getFade() > 0.60f);
			renderer.setShowDetails(true);
			renderer.setShowCars(getFade() > 0.60f);
			renderer.setShowOverlays(getFade() > 0.60f);
			renderer.setShowSignals(getFade() > 0.80f);
			renderer.setShowVehicles(getFade() > 0.40f);
			renderer.setShowTrafficLights(getFade() > 0.40f);
			renderer.setShowBlockers(getFade() > 0.40f);
		}

		final Color lightColor = world.getLighting().getAmbientColor();
		final Color brushColor;

		// Night mode draws with an unlit white brush, and the black-and-white shader makes it
		// grey. Otherwise the ambient lighting colour tints everything.
		if(nightMode) {
			brushColor = Color.WHITE;
		} else {
			brushColor = lightColor;
		}

		renderer.setColor(brushColor);

		// Vehicle set 4 paints backgroundMesh over a cleared frame instead of a clear colour taken
		// from the set.
		if(world.getMapSettings().getVehicleSet().getId() == 4) {

			beginFrame(batch, getClearAlpha());


			Gdx.gl.glClearStencil(0);
			// color, depth and stencil buffers
			Gdx.gl.glClear(17664);

			// stencil test
			Gdx.gl.glEnable(2960);

			// Both branches draw the mesh. Stencil mode first puts the brush colour back on the
			// renderer.
			if(stencilMode) {
				renderer.setColor(brushColor);
				backgroundMesh.drawBody(renderer);
			} else {
				backgroundMesh.drawBody(renderer);
			}

		} else {

			// The clear colour is the vehicle set colour times the brush, channel by channel. A
			// brush of (0.5, 0.5, 0.5) and a set colour of (0.4, 0.8, 0.2) give (0.2, 0.4, 0.1).
			final Color backgroundColor
					= world.getMapSettings().getVehicleSet().getColor();

			final float r, g, b;

			r = brushColor.r * (backgroundColor.r);
			g = brushColor.g * (backgroundColor.g);
			b = brushColor.b * (backgroundColor.b);

			if(nightMode) {
				// Night mode clears to a grey made from the red product alone, kept in 0.6..1. r =
				// 0.2 gives grey 0.68.
				Gdx.gl.glClearColor(0.6f+0.4f*r, 0.6f+0.4f*r, 0.6f+0.4f*r, 1);
			} else {
				Gdx.gl.glClearColor(r,g,b,1);
			}



			// The clear colour is set before beginFrame and before the explicit glClear below, so
			// both use it.
			beginFrame(batch, getClearAlpha());



			Gdx.gl.glClearStencil(0);
			// color, depth and stencil buffers
			Gdx.gl.glClear(17664);

			// stencil test
			Gdx.gl.glEnable(2960);

		}


		batch.setColor(brushColor);

		// Level L covers rows 2L-1 to 2L+1. Rows below the level are drawn first, then a darkening
		// sheet, then the level itself, and the rows above go to the offscreen buffer.
		if(stencilMode) {
			// All rows below the level's first row are drawn in full. With screenshotMinRow 0 and
			// endIndex 3, that is rows -1 to 4.
			for (int i = TrafficSettings.screenshotMinRow * 2 - 1; i < selection.endIndex * 2 - 1; i++) {
				drawRow(batch, brushColor, 1.00f, i, true, true);
			}

			// Overlays of row 2L-2 are drawn here, before the shadow, because the drawRow call at
			// 537 passes includePrev false and would skip them.
			drawRowOverlays(batch, brushColor, 1.00f, selection.endIndex * 2 - 2);

			// darken everything below the selected level
			if(selection.endIndex > 0) {
				// The darkening sheet covers the world rectangle from the point under screen (0,0)
				// to the point under the view's position. It is drawn only above level 0.
				batch.setColor(0, 0.00f, 0.00f, 0.60f); // black
				float shadowX      = getProjector().screenToWorldX(0, 0);
				final float shadowY      = getProjector().screenToWorldY(0, 0);
				final float shadowWidth  = getProjector().screenToWorldX(getX(), getY()) - shadowX;
				final float shadowHeight = getProjector().screenToWorldY(getX(), getY()) - shadowY;


				batch.draw(
						Theme.getInstance().shadowRegion,
						shadowX, shadowY, shadowWidth, shadowHeight
						);
			}

			// The shadow left the batch black at 0.6 alpha. Only the renderer colour is set back
			// here; each row pass sets the batch colour itself.
			renderer.setColor(brushColor);
			// The selected level's three rows follow. For L = 3 that is rows 5, 6 and 7. Row 7
			// gets no next-row surfaces, because row 8 belongs to the offscreen part.
			drawRow(batch, brushColor, 1.00f, selection.endIndex * 2 - 1, true, false);

			drawRow(batch, brushColor, 1.00f, selection.endIndex * 2, true, true);

			drawRow(batch, brushColor, 1.00f, selection.endIndex * 2 + 1, false, true);

			// rows above the selected level go to the offscreen buffer
			batch.flush();

			offscreenBuffer.begin();
			// The buffer is cleared fully transparent so its empty pixels leave the scene below
			// visible when it is drawn back.
			Gdx.gl.glClearColor(0, 0, 0, 0); // transparent
			Gdx.gl.glClear(17664);

			// GL_ONE, GL_ONE_MINUS_SRC_ALPHA
			batch.setBlendFunction(1, 771);

			// Rows in the buffer use a white brush. The tint is applied only once, when the buffer
			// is drawn back with shadowColor.
			renderer.setColor(whiteColor);

			// Rows 2L+2 up to screenshotMaxRow*2+1, each without next-row surfaces. With L = 3 and
			// a maximum of 5, that is rows 8 to 11.
			for (int i = selection.endIndex * 2 + 2; i <= (TrafficSettings.screenshotMaxRow * 2 + 1); i++) {
				drawRow(batch, whiteColor, 1.00f, i, false, true);
			}
			renderer.setColor(brushColor);


			// The flush has to happen before end so the queued sprites land in the buffer and not
			// on the screen.
			batch.flush();

			offscreenBuffer.end();
			// Renderer state set up for the buffer pass is cleared before drawing goes back to the
			// screen.
			renderer.resetState();

			final Texture buffer = (Texture)offscreenBuffer.getColorBufferTexture();
			// Linear filtering smooths the fixed 512x512 texture as it is stretched over the view.
			buffer.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


			// The buffer is drawn across the world rectangle between screen (0,0) and the full
			// backbuffer size, tinted 40% black.
			batch.setColor(shadowColor);
			batch.draw(buffer,
					projector.screenToWorldX(0, 0),
					projector.screenToWorldY(0, 0),
					projector.screenToWorldX(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())-projector.screenToWorldX(0,0),
					projector.screenToWorldY(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())-projector.screenToWorldY(0,0)
					);
		} else {

			// Outside stencil mode every row of the level range is drawn in full. Levels 0 to 2
			// become rows -1 to 5 inclusive, and screenshots use the screenshot row limits.
			int startRow = (( (screenshotMode ? TrafficSettings.screenshotMinRow : visibleStart)*2)-1);

			int maxRow = (( (screenshotMode ? TrafficSettings.screenshotMaxRow : visibleEnd)*2 )+1);

			for(int i=startRow; i<=maxRow ; i++) {
				drawRow(batch, brushColor, 1.00f, i, true, true);
			}
		}


		// Ground element shadows are left out of screenshots.
		if(!screenshotMode) {

			for(int i = 0; i < world.getGroundElements().size(); i++) {
				final Element element = world.getGroundElements().get(i);
				renderer.nextStep();
				element.drawShadow(renderer);
			}
		}

		// Night overlay: nodes and ground shadows are drawn a second time with the colour shader,
		// over the greyscale rows, and the night shader is put back afterwards.
		if(nightMode && nightOverlay) {
			batch.setShader(Theme.getInstance().transparencyFixShader);
			renderer.resetState();
			for(int i=0; i<world.getNodes().size(); i++) {
				final TrafficNode point = world.getNodes().get(i);
				point.renderLabels(renderer, null);
				point.renderArrows(renderer, null);
				point.renderLanes(renderer, null);
			}

			for(int i = 0; i < world.getGroundElements().size(); i++) {
				renderer.nextStep();
				world.getGroundElements().get(i).drawShadow(renderer);
			}

			batch.setShader(Theme.getInstance().blackAndWhiteShader);
		}

		if(nightMode && highContrast) {
			batch.setShader(Theme.getInstance().transparencyFixShader);
		}

		// onMessage is called for every vehicle, running or not, after all rows.
		for(int i=0; i<world.getVehicles().size(); i++) {
			final Vehicle vehicle = world.getVehicles().get(i);
			batch.setColor(brushColor);
			vehicle.onMessage(renderer);
		}

		if(nightMode && highContrast) {
			batch.setShader(Theme.getInstance().blackAndWhiteShader);
		}

		batch.setColor(brushColor);

		// Segments are drawn only while the effective handle index is non-zero, and only those the
		// selection picks.
		if(startIndex!=0) {
			for(int i=0; i< world.getSegments().size(); i++) {
				final Segment segment = world.getSegments().get(i);
				if(segment.isSelectedBy(selection)) {
					segment.draw(renderer);
				}
			}
		}

		// Borders and road connections use the pulsing shared brush set in update.
		for(int i=0; i< world.getBorders().size(); i++) {
			renderer.setBrush(RenderContext.brush);
			world.getBorders().get(i).drawCenterline(renderer);
		}

		for(int i=0; i< world.getRoads().size(); i++) {
			final Road road = world.getRoads().get(i);
			renderer.setBrush(RenderContext.brush);

			// n is increased inside the getNode call, so each step joins node n and node n+1. A
			// road with fewer than two nodes draws nothing.
			for(int n=0; n<road.getNodeCount()-1;) {
				final TrafficNode point1 = road.getNode(n++);
				point1.drawConnection(batch, road.getNode(n));
			}
		}

		if(showLabels) {
			// With no target every road uses this 40% black. With a target, roads that accept it
			// turn blue and the rest go back to 40% black.
			batch.setColor(0, 0.00f, 0.00f, 0.40f); // black
			for(int i = 0; i<world.getAllRoads().size(); i++) {
				final Road road = world.getAllRoads().get(i);

				if(selection.target != null) {
					if(road.acceptsType(selection.target)) {
						batch.setColor(0, 0.00f, 1.00f, 1.00f);
					} else {
						batch.setColor(0, 0.00f, 0.00f, 0.40f);
					}
				}

				// One-way roads and two-way roads use two different theme regions for their base.
				if(road.getMap().isOneWay()) {
					road.drawRoadBase(Theme.getInstance().region186, renderer);
				} else {
					road.drawRoadBase(Theme.getInstance().region187, renderer);
				}
			}
		}

		for(int i=0; i<world.getLabels().size(); i++) {
			world.getLabels().get(i).draw(renderer);
		}

		batch.setColor(brushColor);

		// Debug overlays: each TrafficSettings flag is checked on its own, in this order, so later
		// overlays draw over earlier ones.
		if(TrafficSettings.debugMode) {

			if(TrafficSettings.showLaneCounts) {
				// One empty label is reused to measure and draw every count text in this pass.
				final com.badlogic.gdx.scenes.scene2d.ui.Label text =
						new com.badlogic.gdx.scenes.scene2d.ui.Label(
								"", Theme.getInstance().labelSmall);

				for(int i=0; i<world.getIntersections().size(); i++) {
					final Intersection node = world.getIntersections().get(i);

					// Queue arrays can be null or have null slots. Both cases are skipped.
					final Vehicle[] queue2 = node.getSecondQueue();
					final Vehicle[] queue1 = node.getFirstQueue();

					if (queue2 != null) {
						batch.setColor(Color.BLUE);
						for (int j = 0; j < queue2.length; j++) {
							if (queue2[j] != null) {
								RoadRenderer.drawRoadSegment(
										batch,
										node.getEndX(), node.getEndY(),
										queue2[j].getX(), queue2[j].getY(),
										1f,
										Theme.getInstance().textureRegion15);
							}
						}
					}


					if (queue1 != null) {
						batch.setColor(Color.RED);
						for (int j = 0; j < queue1.length; j++) {
							if (queue1[j] != null) {
								RoadRenderer.drawRoadSegment(
										batch,
										node.getOriginX(), node.getOriginY(),
										queue1[j].getX(), queue1[j].getY(),
										1f,
										Theme.getInstance().textureRegion15);
							}
						}
					}

					// A count is written only when it is non-zero.
					if(node.getSecondCount() != 0) {
						batch.setColor(Color.WHITE);
						RoadRenderer.drawText(
								batch,
								node.getEndX(),
								node.getEndY(),
								node.getSecondCount() + "",
								text);
					}

					if(node.getFirstCount() != 0) {
						batch.setColor(Color.WHITE);
						RoadRenderer.drawText(
								batch,
								node.getOriginX(),
								node.getOriginY(),
								node.getFirstCount() + "",
								text);
					}



					// line color and width follow the sign of the counts
					final int width;
					// The line's colour and width follow the count: above 0 is red at width 3,
					// below 0 is purple at width 3, and 0 is drawn fully transparent at width 1.
					if(node.getSecondCount()>0) {
						batch.setColor(Color.RED);
						width = 3;
					} else if(node.getSecondCount()<0) {
						batch.setColor(Color.PURPLE);
						width = 3;
					} else {
						batch.setColor(0, 0.00f, 0.00f, 0.00f);
						width = 1;
					}


					RoadRenderer.drawRoadSegment(
							batch,
							node.getLinkedSecond().getX()+1,
							node.getLinkedSecond().getY()+1,
							node.getIncomingSecond().getX()-1,
							node.getIncomingSecond().getY()-1,
							width,
							Theme.getInstance().textureRegion15);

					final int width2;
					if(node.getFirstCount()>0) {
						batch.setColor(Color.RED);
						width2 = 3;
					} else if(node.getFirstCount()<0) {
						batch.setColor(Color.PURPLE);
						width2 = 3;
					} else {
						batch.setColor(0, 0.00f, 0.00f, 0.00f);
						width2 = 1;
					}


					RoadRenderer.drawRoadSegment(
							batch,
							node.getLinkedFirst().getWidth()+1,
							node.getLinkedFirst().getHeight()+1,
							node.getIncomingFirst().getWidth()-1,
							node.getIncomingFirst().getHeight()-1,
							width2,
							Theme.getInstance().textureRegion15);
				}


			}

			// An open intersection is marked pink from end to origin. A tracked vehicle gets a red
			// line from its front to the origin.
			if(TrafficSettings.showIntersectionStates) {
				for(int i=0; i<world.getIntersections().size(); i++) {

					final Intersection node = world.getIntersections().get(i);


					if(node.isOpen()) {
						batch.setColor(Color.PINK);

						RoadRenderer.drawRoadSegment(
								batch,
								node.getEndX(), node.getEndY(),
								node.getOriginX(), node.getOriginY(),
								2f,
								Theme.getInstance().textureRegion15);
					}

					if(node.getTrackedVehicle() != null) {
						batch.setColor(Color.RED);

						RoadRenderer.drawRoadSegment(
								batch,
								node.getTrackedVehicle().getFrontPosition().x, node.getTrackedVehicle().getFrontPosition().y,
								node.getOriginX(), node.getOriginY(),
								2f,
								Theme.getInstance().textureRegion15);
					}
				}
			}

			// Each active vehicle shows its label and a line from its front position back to its
			// position.
			if(TrafficSettings.showVehicleLinks) {
				batch.setColor(Color.WHITE);

				final com.badlogic.gdx.scenes.scene2d.ui.Label text = new com.badlogic.gdx.scenes.scene2d.ui.Label("", Theme.getInstance().labelSmall);
				for(int i=0; i<world.getActiveVehicles().size(); i++) {
					final Vehicle activeCar = world.getActiveVehicles().get(i);

					RoadRenderer.drawText(batch, activeCar.getX(), activeCar.getY(), activeCar.getLabel(), text);

					RoadRenderer.drawRoadSegment(
							batch,
							activeCar.getFrontPosition().x, activeCar.getFrontPosition().y,
							activeCar.getPosition().x, activeCar.getPosition().y,
							2f,
							Theme.getInstance().textureRegion15);
				}
			}

			// Each active vehicle gets two 24-unit ticks, one at its position and one at its
			// front: the vector (0, 12) is turned by the heading and drawn from p+v to p-v.
			// Heading 0 gives a tick from (x, y+12) to (x, y-12).
			if(TrafficSettings.showVehicleBodies) {
				batch.setColor(Color.WHITE);

				for(int i=0; i<world.getActiveVehicles().size(); i++) {
					final Vehicle activeCar = world.getActiveVehicles().get(i);

					float angle = (activeCar.getHeading());
					AngleMath.scratch.set(0,12).rotateRad(angle);

					Vector2 point = activeCar.getPosition();

					RoadRenderer.drawRoadSegment(
							batch,
							point.x + (AngleMath.scratch.x),
							point.y + (AngleMath.scratch.y),
							point.x - (AngleMath.scratch.x),
							point.y - (AngleMath.scratch.y),
							1f,
							Theme.getInstance().textureRegion15);

					AngleMath.scratch.set(0,12).rotateRad(angle);

					final Vector2 frontPosition = activeCar.getFrontPosition();

					RoadRenderer.drawRoadSegment(
							batch,
							frontPosition.x + (AngleMath.scratch.x),
							frontPosition.y + (AngleMath.scratch.y),
							frontPosition.x - (AngleMath.scratch.x),
							frontPosition.y - (AngleMath.scratch.y),
							1f,
							Theme.getInstance().textureRegion15);
				}
			}

			// The signal value of each visible road is written at its first node.
			if (TrafficSettings.showRoadSignals) {
				final List<Road> ways = world.getNetwork().getRoads();
				final com.badlogic.gdx.scenes.scene2d.ui.Label text
						= new com.badlogic.gdx.scenes.scene2d.ui.Label("", Theme.getInstance().labelMicro);

				if (ways != null) {
					for (int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);
						if (lane.isVisible()) {
							RoadRenderer.drawText(
									batch,
									lane.getFirstNode().x,
									lane.getFirstNode().y,
									String.valueOf(lane.getSignal()),
									text);
						}
					}
				}
			}

			// Index and capacity are written only for roads that are not visible, at the midpoint
			// of the first and last nodes. First (0,0) and last (10,20) put the text at (5,10).
			if (TrafficSettings.showRoadCounts) {

				final List<Road> ways = world.getNetwork().getRoads();
				final com.badlogic.gdx.scenes.scene2d.ui.Label text = new com.badlogic.gdx.scenes.scene2d.ui.Label("", Theme.getInstance().labelMicro);

				if (ways != null) {
					for (int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);
						if (!lane.isVisible()) {
							// drawn at the middle of the road
							RoadRenderer.drawText(
									batch,
									(lane.getLastNode().x - lane.getFirstNode().x) / 2 + lane.getFirstNode().x,
									(lane.getLastNode().y - lane.getFirstNode().y) / 2 + lane.getFirstNode().y,
									lane.getIndex() + "/" + lane.getCapacity(),
									text);
						}
					}
				}
			}

			// Visible roads are drawn red along their whole length.
			if(TrafficSettings.showRoadFlags) {
				final List<Road> ways = world.getNetwork().getRoads();
				if(ways != null) {
					for(int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						if(lane.isVisible()) {
							batch.setColor(Color.RED);

							drawRoad(batch, lane);
						}
					}
				}
			}

			if(TrafficSettings.showRoadIndices) {
				final List<Road> ways = world.getNetwork().getRoads();
				final com.badlogic.gdx.scenes.scene2d.ui.Label text = new com.badlogic.gdx.scenes.scene2d.ui.Label("", Theme.getInstance().labelMicro);

				if(ways != null) {
					for(int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);
						// The label sits at node nodeCount/2. A five-node road uses node 2.
						final TrafficNode point = lane.getNode(lane.getNodeCount()/2);

						// a bit of jitter so overlapping labels stay readable
						RoadRenderer.drawText(
								batch,
								(int)(point.x + (Math.random()*3)),
								(int)(point.y + (Math.random()*3)),
								""+i,
								text);
					}
				}
			}

			// Colour follows layer 0 to 8 in thirds: blue for 0 to 2, red for 3 to 5, green for 6
			// to 8, brighter within each group. Other layers keep whatever colour was set last.
			if(TrafficSettings.showRoadLevels) {

				final List<Road> ways = world.getNetwork().getRoads();

				if(ways != null) {
					for(int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						switch (lane.getLayerIndex()) {
							case 0:
								batch.setColor(0.00f, 0, 0.33f, 1.00f);
								break;
							case 1:
								batch.setColor(0.00f, 0, 0.66f, 1.00f);
								break;
							case 2:
								batch.setColor(0.00f, 0, 1.00f, 1.00f);
								break;
							case 3:
								batch.setColor(0.33f, 0.00f, 0, 1.00f);
								break;
							case 4:
								batch.setColor(0.66f, 0.00f, 0, 1.00f);
								break;
							case 5:
								batch.setColor(1.00f, 0.00f, 0, 1.00f);
								break;
							case 6:
								batch.setColor(0, 0.33f, 0.00f, 1.00f);
								break;
							case 7:
								batch.setColor(0, 0.66f, 0.00f, 1.00f);
								break;
							case 8:
								batch.setColor(0, 1.00f, 0.00f, 1.00f);
								break;
						}

						// roads starting at their parent's first node are drawn offset
						for(int n=0; n<lane.getNodeCount()-1;) {
							final TrafficNode point1 = lane.getNode(n++);
							final TrafficNode point2 = lane.getNode(n);

							// getParentRoad is dereferenced on every segment, so a road drawn here
							// needs a parent.
							if(lane.getFirstNode().getOriginalNode() == lane.getParentRoad().getFirstNode()) {
								RoadRenderer.drawRoadSegment(
										batch,
										point1.x + 2, point1.y + 2,
										point2.x + 2, point2.y + 2,
										1f,
										Theme.getInstance().textureRegion15);
							} else {
								RoadRenderer.drawRoadSegment(
										batch,
										point1.x, point1.y,
										point2.x, point2.y,
										1f,
										Theme.getInstance().textureRegion15);
							}


						}
						// After the segments, a short yellow mark is drawn at the first node.
						batch.setColor(Color.YELLOW);

						// mark the first node
						final TrafficNode firstPoint = lane.getFirstNode();

						RoadRenderer.drawRoadSegment(
								batch,
								firstPoint.x+1, firstPoint.y+1,
								firstPoint.x, firstPoint.y,
								2f,
								Theme.getInstance().textureRegion15);

						// Merge roads are drawn red again along their whole length, over the layer
						// colour.
						if(lane.isMerge()) {
							batch.setColor(Color.RED);
							drawRoad(batch, lane);
						}
					}
				}
			}

			// A 10-wide segment about 2.8 units long serves as a square marker per endpoint: red
			// when passable, green otherwise.
			if(TrafficSettings.showNodes) {
				final List<TrafficNode> endpoints = world.getEndpoints();

				for(int i=0; i< endpoints.size(); i++) {
					final TrafficNode dt = endpoints.get(i);

					batch.setColor(dt.isPassable()
							? Color.RED
							: Color.GREEN);

					RoadRenderer.drawRoadSegment(
							batch,
							dt.x+1, dt.y+1,
							dt.x-1, dt.y-1,
							10f,
							Theme.getInstance().textureRegion15);
				}
			}

			// Writes each road's accumulated offset near its middle node. The position gets 0 to 3
			// units of random jitter and is truncated to int.
			if(TrafficSettings.showRoadOutlines) {
				final List<Road> ways = world.getNetwork().getRoads();

				if(ways != null) {
					final com.badlogic.gdx.scenes.scene2d.ui.Label text = new com.badlogic.gdx.scenes.scene2d.ui.Label("", Theme.getInstance().labelMicro);
					batch.setColor(1.00f, 1.00f, 1.00f, 1.00f);
					for(int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						final TrafficNode node
								= lane.getNode(lane.getNodeCount()/2);

						RoadRenderer.drawText(
								batch, (int)(node.x + (Math.random()*3)),
								(int) (node.y + (Math.random()*3)),
								""+lane.getAccumulatedOffset(),
								text);
					}
				}
			}

			// Every network road is drawn red when flagged, green otherwise.
			if(TrafficSettings.showFlagStates) {
				final List<Road> ways = world.getNetwork().getRoads();

				if(ways != null) {
					for (int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						batch.setColor(lane.isFlagged()
								? Color.RED
								: Color.GREEN);

						drawRoad(batch, lane);
					}
				}
			}

			// Runs only with a session whose AI package is enabled. For each candidate
			// intersection it pairs every finished-free vehicle of the neighbour's second queue
			// with every one of the other neighbour's first queue.
			if(TrafficSettings.showCollisionCheck && world.getSession() != null && world.getSession().getAiPackage().isEnabled()) {
				// queued vehicle pairs whose hitboxes overlap
				final List<Vehicle[]> pairs = new ArrayList<>();
				for(int i=0; i<world.getIntersectionCandidates().size(); i++) {
					final Intersection node = world.getIntersectionCandidates().get(i);

					final Vehicle[] outgoing = node.getNeighbor(node.getSecondDirection()).getSecondQueue();
					final Vehicle[] inbound = node.getNeighbor(node.getFirstDirection()).getFirstQueue();

					if(outgoing != null && inbound != null) {
						for(int j=0; j<outgoing.length; j++) {
							for(int k=0; k<inbound.length; k++) {
								final Vehicle first = outgoing[j];
								final Vehicle second = inbound[k];

								if(first != null && !first.isFinished() && second != null && !second.isFinished()) {
									final Vehicle[] pair = {first, second};

									// Pairs are kept for this frame only. The count covers
									// identical pairs added earlier in the same frame, before this
									// one is appended.
									int duplicates = 0;
									for(int p=0; p<pairs.size(); p++) {
										if(pairs.get(p)[0] == first && pairs.get(p)[1] == second) {
											duplicates++;
										}
									}

									if(duplicates > 0) {
										System.out.println("Duplicate check:: " + duplicates);
									}

									pairs.add(pair);

									// The overlap test uses getHitbox(false), and the red outlines
									// use getHitbox(true). Every overlap also prints a line.
									if(first.getHitbox(false).overlaps(second.getHitbox(false))) {
										batch.setColor(Color.RED);
										RoadRenderer.drawRoadSegment(batch, first.getHitbox(true), 4f);
										RoadRenderer.drawRoadSegment(batch, second.getHitbox(true), 4f);
										System.out.println("CRASH BY RENDER");
									}
								}
							}
						}
					}
				}
			}

			// For each endpoint's segment, a red line and a weight label go to every entry node j
			// that has a non-negative weight for any of the segment's vehicle types. Labels step
			// 80 units in x per entry, so j = 2 writes at x+160.
			if(TrafficSettings.showWeights) {
				final com.badlogic.gdx.scenes.scene2d.ui.Label text = new com.badlogic.gdx.scenes.scene2d.ui.Label("", Theme.getInstance().labelMedium);
				final List<TrafficNode> endpoints = world.getEndpoints();

				for(int i=0; i<endpoints.size(); i++) {
					final Road lane = endpoints.get(i).getSegment();
					final WeightMatrix weights = lane.getSignal();
					final VehicleSpawner.VehicleType[] types = lane.getVehicleTypes();

					// types is read only when weights is non-null, and it has to be non-null then.
					if(weights != null) {
						for(int j=0; j<world.getEntryNodes().size(); j++) {
							for(int t=0; t<types.length; t++) {
								if(weights.getWeight(j, types[t]) >= 0) {
									batch.setColor(1.00f, 0, 0, 1.00f);
									RoadRenderer.drawRoadSegment(
											batch,
											endpoints.get(i).x,
											endpoints.get(i).y,
											world.getEntryNodes().get(j).x,
											world.getEntryNodes().get(j).y,
											1f,
											Theme.getInstance().textureRegion15);

									RoadRenderer.drawText(
											batch,
											endpoints.get(i).x + 80 * j,
											endpoints.get(i).y,
											"" + (int) weights.getWeight(j, types[t]),
											text);
								}
							}
						}
					}
				}

				// Footprints of all active vehicles are outlined in yellow in the same pass.
				batch.setColor(Color.YELLOW);
				for(int i=0; i<world.getActiveVehicles().size(); i++) {
					RoadRenderer.drawRoadSegment(
							batch,
							world.getActiveVehicles().get(i).getFootprint(),
							1f);
				}
			}

			// A yellow diagonal at the origin marks an exit for the first direction, and a green
			// opposite diagonal at the end marks one for the second.
			if(TrafficSettings.showEntryExit) {
				for(int i=0; i<world.getIntersections().size(); i++) {
					final Intersection node = world.getIntersections().get(i);

					if(node.isExitFor(node.getFirstDirection())) {
						batch.setColor(Color.YELLOW);
						RoadRenderer.drawRoadSegment(
								batch,
								node.getOriginX()-1, node.getOriginY()-1,
								node.getOriginX()+1, node.getOriginY()+1,
								1,
								Theme.getInstance().textureRegion15);
					}

					if(node.isExitFor(node.getSecondDirection())) {
						batch.setColor(Color.GREEN);
						RoadRenderer.drawRoadSegment(
								batch,
								node.getEndX()-1, node.getEndY()+1,
								node.getEndX()+1, node.getEndY()-1,
								1,
								Theme.getInstance().textureRegion15);
					}
				}
			}

			// The same entry and exit marks, this time for the intersection candidates.
			if (TrafficSettings.showEntryExitNodes) {
				for(int i=0; i<world.getIntersectionCandidates().size(); i++) {
					final Intersection node = world.getIntersectionCandidates().get(i);

					if(node.isExitFor(node.getFirstDirection())) {
						batch.setColor(Color.YELLOW);
						RoadRenderer.drawRoadSegment(
								batch,
								node.getOriginX()-1, node.getOriginY()-1,
								node.getOriginX()+1, node.getOriginY()+1,
								1,
								Theme.getInstance().textureRegion15);
					}

					if(node.isExitFor(node.getSecondDirection())) {
						batch.setColor(Color.GREEN);
						RoadRenderer.drawRoadSegment(
								batch,
								node.getEndX()-1, node.getEndY()+1,
								node.getEndX()+1, node.getEndY()-1,
								1,
								Theme.getInstance().textureRegion15);
					}
				}
			}

			// Green lines run from each candidate's end to the vehicles queued outgoing, and red
			// lines from its origin to the inbound ones. Null queues and slots are skipped.
			if(TrafficSettings.showLaneVehicles) {
				for(int i=0; i<world.getIntersectionCandidates().size(); i++) {
					final Intersection node = world.getIntersectionCandidates().get(i);

					final Vehicle[] outgoing = node.getNeighbor(node.getSecondDirection()).getSecondQueue();
					final Vehicle[] inbound = node.getNeighbor(node.getFirstDirection()).getFirstQueue();


					if(outgoing != null) {
						batch.setColor(Color.GREEN);
						for (int j = 0; j < outgoing.length; j++) {
							if (outgoing[j] != null) {
								RoadRenderer.drawRoadSegment(
										batch, node.getEndX(), node.getEndY(),
										outgoing[j].getX(), outgoing[j].getY(),
										1f,
										Theme.getInstance().textureRegion15);
							}
						}
					}


					if(inbound != null) {
						batch.setColor(Color.RED);
						for(int j=0; j< inbound.length; j++) {
							if(inbound[j]!=null) {
								RoadRenderer.drawRoadSegment(
										batch,
										node.getOriginX(), node.getOriginY(),
										inbound[j].getX(), inbound[j].getY(),
										1f,
										Theme.getInstance().textureRegion15);
							}
						}
					}
				}
			}

			// Translucent lines, one colour per part, draw each candidate's spans with the width
			// of their direction, plus short 1-wide ticks at the incoming and linked points.
			if(TrafficSettings.showLaneSpans) {
				for(int i=0; i<world.getIntersectionCandidates().size(); i++) {
					final Intersection node = world.getIntersectionCandidates().get(i);

					batch.setColor(1.00f, 0, 0, 0.20f);
					RoadRenderer.drawRoadSegment(
							batch,
							node.getLinkedSecond().getX()-1, node.getLinkedSecond().getY()-1,
							node.getIncomingSecond().getX(), node.getIncomingSecond().getY(),
							node.getSecondDirection().getWidth(),
							Theme.getInstance().textureRegion15);

					batch.setColor(0, 1.00f, 0, 0.20f);
					RoadRenderer.drawRoadSegment(
							batch,
							node.getLinkedFirst().getWidth()-1, node.getLinkedFirst().getHeight()-1,
							node.getIncomingFirst().getWidth(), node.getIncomingFirst().getHeight(),
							node.getFirstDirection().getWidth(),
							Theme.getInstance().textureRegion15);

					batch.setColor(0, 0, 1.00f, 0.20f);
					RoadRenderer.drawRoadSegment(
							batch,
							node.getIncomingSecond().getX()-1, node.getIncomingSecond().getY()-1,
							node.getIncomingSecond().getX(), node.getIncomingSecond().getY(),
							1,
							Theme.getInstance().textureRegion15);

					RoadRenderer.drawRoadSegment(
							batch,
							node.getIncomingFirst().getWidth()-1, node.getIncomingFirst().getHeight()-1,
							node.getIncomingFirst().getWidth(), node.getIncomingFirst().getHeight(),
							1,
							Theme.getInstance().textureRegion15);

					batch.setColor(0, 1.00f, 1.00f, 0.20f);
					RoadRenderer.drawRoadSegment(
							batch,
							node.getLinkedSecond().getX()-1, node.getLinkedSecond().getY()-1,
							node.getLinkedSecond().getX(), node.getLinkedSecond().getY(),
							1,
							Theme.getInstance().textureRegion15);

					RoadRenderer.drawRoadSegment(
							batch,
							node.getLinkedFirst().getWidth()-1, node.getLinkedFirst().getHeight()-1,
							node.getLinkedFirst().getWidth(), node.getLinkedFirst().getHeight(),
							1,
							Theme.getInstance().textureRegion15);
				}
			}

			// Every active vehicle's getHitbox(false) is outlined in red.
			if(TrafficSettings.showVehicleBoxes) {
				batch.setColor(Color.RED);

				for(int i=0; i<world.getActiveVehicles().size(); i++) {
					final Vehicle activeCar = world.getActiveVehicles().get(i);


					RoadRenderer.drawRoadSegment(
							batch,
							activeCar.getHitbox(false),
							1f);

				}
			}

			// A red line runs from each road's occupant front to the road's last node.
			if(TrafficSettings.showOccupants) {
				final List<Road> ways = world.getNetwork().getRoads();

				if(ways != null) {
					batch.setColor(Color.RED);

					for (int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						if (lane.getOccupant() != null) {
							RoadRenderer.drawRoadSegment(
									batch,
									lane.getOccupant().getFrontPosition().x, lane.getOccupant().getFrontPosition().y,
									lane.getLastNode().getX(), lane.getLastNode().getY(),
									1f,
									Theme.getInstance().textureRegion15);
						}
					}
				}
			}

			// Every network road is drawn red when highlighted, green otherwise.
			if(TrafficSettings.showHighlightedRoads) {
				final List<Road> ways = world.getNetwork().getRoads();

				if(ways != null) {
					for (int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						batch.setColor(lane.isHighlighted()
								? Color.RED
								: Color.GREEN);

						drawRoad(batch, lane);
					}
				}
			}

			// Bounds are truncated to int before drawRect outlines them.
			if(TrafficSettings.showRoadRects) {
				final List<Road> ways = world.getNetwork().getRoads();

				batch.setColor(Color.RED);
				if(ways != null) {
					for(int i=0; i<ways.size(); i++) {
						final Road lane = ways.get(i);

						final ImmutableBounds rect = lane.getBounds();

						drawRect(batch,
								(int) rect.getX(),
								(int) rect.getY(),
								(int) rect.getWidth(),
								(int) rect.getHeight());
					}
				}
			}

			// Element bounds that are null are skipped.
			if(TrafficSettings.showNodeEnds) {
				batch.setColor(Color.RED);
				for(int i=0; i< world.getElements().size(); i++) {
					final Bounds rect = world.getElements().get(i).getBounds();

					if(rect != null) {
						drawRect(batch,
								(int) rect.getX(),
								(int) rect.getY(),
								(int) rect.getWidth(),
								(int) rect.getHeight());
					}
				}
			}

			// This uses all roads, not only the network's, drawn red for merges and green
			// otherwise.
			if(TrafficSettings.showCurves) {
				final List<IntersectionRoad> ways = world.getAllRoads();
				if(ways != null) {
					for (int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						if(lane.isMerge()) {
							batch.setColor(Color.RED);
						} else {
							batch.setColor(Color.GREEN);
						}

						drawRoad(batch, lane);
					}
				}
			}

			if(TrafficSettings.showNodeLabels) {
				final List<IntersectionRoad> ways = world.getAllRoads();
				if(ways != null) {
					for (int i = 0; i < ways.size(); i++) {
						final TrafficNode point = ways.get(i).getFirstNode();

						// The node id is written at each road's first node, using drawText without
						// a label.
						RoadRenderer.drawText(batch, point.x, point.y, String.valueOf(point.getNodeId()));
					}
				}
			}

			if(TrafficSettings.showLaneWidths) {
				final List<Road> ways = world.getNetwork().getRoads();

				if(ways != null) {
					for(int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						for(int n=0; n<lane.getNodeCount()-1;) {
							final TrafficNode point1 = lane.getNode(n++);
							final TrafficNode point2 = lane.getNode(n);

							final Vector2 normal1 = new Vector2();
							final Vector2 normal2 = new Vector2();
							normal1.set(0, 1).rotateRad(CurveBuilder.getAngle(lane, point1));
							normal2.set(0, 1).rotateRad(CurveBuilder.getAngle(lane, point2));

							final int width1 = lane.getWidth() - 6;
							final int width2 = lane.getWidth() - 6;

							batch.setColor(Color.BLUE);
							RoadRenderer.drawRoadSegment(
									batch,
									point1.x + normal1.x * width1 * 0.45f,
									point1.y + normal1.y * width1 * 0.45f,
									point2.x + normal2.x * width2 * 0.45f,
									normal2.y * width2 * 0.45f + point2.y,
									1f,
									Theme.getInstance().textureRegion15);

							RoadRenderer.drawRoadSegment(
									batch,
									normal1.x * width1 * 0.45f * -1 + point1.x,
									normal1.y * width1 * 0.45f * -1 + point1.y,
									normal2.x * width2 * 0.45f * -1 + point2.x,
									normal2.y * width2 * 0.45f * -1 + point2.y,
									1f,
									Theme.getInstance().textureRegion15);
						}
					}
				}
			}

			// Only flagged roads are drawn, in blue.
			if(TrafficSettings.showFlaggedRoads) {
				final List<Road> ways = world.getNetwork().getRoads();

				if(ways != null) {
					for (int i = 0; i < ways.size(); i++) {
						final Road lane = ways.get(i);

						if(lane.isFlagged()) {
							batch.setColor(Color.BLUE);

							drawRoad(batch, lane);
						}
					}
				}
			}

			// A 20-unit green line through each road's first node runs along (0, 10) turned by
			// that node's angle.
			if(TrafficSettings.showNodeArrows) {
				final Vector2 rotationPoint = new Vector2();
				final List<IntersectionRoad> ways = world.getAllRoads();
				for(int i=0; i<ways.size(); i++) {
					final Road lane = ways.get(i);

					final float rad = CurveBuilder.nodeAngle(lane.getFirstNode());

					rotationPoint.set(0, 10).rotateRad(rad);

					batch.setColor(Color.GREEN);
					RoadRenderer.drawRoadSegment(
							batch,
							lane.getFirstNode().x + rotationPoint.x,   lane.getFirstNode().y + rotationPoint.y,
							lane.getFirstNode().x - rotationPoint.x,   lane.getFirstNode().y - rotationPoint.y,
							1f,
							Theme.getInstance().textureRegion15);
				}

			}

			// Roads without a signal are drawn red and the others green.
			if(TrafficSettings.showUnsignedRoads) {
				final List<Road> ways = world.getNetwork().getRoads();

				for(int i=0; i<ways.size(); i++) {
					final Road lane = ways.get(i);

					if(lane.getSignal()==null) {
						batch.setColor(Color.RED);
					} else {
						batch.setColor(Color.GREEN);
					}

					drawRoad(batch, lane);
				}
			}
		}// debug mode

		// The night shader is dropped here, so the tracked path, children and lighting draw with
		// the batch's default shader.
		if(nightMode) {
			batch.setShader((ShaderProgram)null);
		}

		if(picker.isValid()) {
			final Vehicle mover = picker.getVehicle();
			// The tracked route is drawn from the vehicle's current segment index to the end of
			// its lane sequence. Each lane is offset sideways by the spawn velocity times the
			// lane's offset and drawn 6 wide in accentColor.
			final LaneSequence sequence = mover.getRoad();

			batch.setColor(accentColor);

			Road lane = null;

			boolean first = false;

			// path visualization
			for (int i = mover.getSegmentIndex(); i < sequence.size(); i++) {
				// Only the first lane starts at the target link and hooks to the vehicle's
				// position. Later lanes are drawn in full.
				first = i == mover.getSegmentIndex();
				lane = sequence.laneAt(i);

				drawRoadPath(batch, lane,
						mover.getSpawnVelocityX() * lane.getOffset(),
						mover.getSpawnVelocityY() * lane.getOffset(),
						6,
						(first ? mover.getTargetLink() : null),
						(first ? mover.getPosition() : null));
			}

			// lane is still null when no lane was drawn, and then the entry line is skipped.
			if (lane != null) {
				batch.setColor(accentColor.r, accentColor.g, accentColor.b, 0.2f);

				// A non-negative offset indexes the entry nodes. A faint 20% line joins the offset
				// end of the last lane to that entry node.
				if (sequence.offset() >= 0) {
					final TrafficNode pt = world.getEntryNodes().get(sequence.offset());

					// line from the end of the path to its entry node
					RoadRenderer.drawRoadSegment(
							batch,
							lane.getLastNode().x + (mover.getSpawnVelocityX() * lane.getOffset()), lane.getLastNode().y + (mover.getSpawnVelocityY() * lane.getOffset()),
							pt.x, pt.y,
							6,
							Theme.getInstance().textureRegion15);
				}
			}
		}

		// Child widgets are drawn while the stencil test is still enabled.
		drawChildren(batch, alpha);

		// stencil test
		Gdx.gl.glDisable(2960);

		// Decoration shadows come after the stencil test is switched off.
		for(int i = 0; i < world.getDecorations().size(); i++) {
			world.getDecorations().get(i).drawShadow(renderer);
		}

		batch.setColor(brushColor);
		// Lighting is rendered last over the view's rectangle, truncated to ints, so the thumbnail
		// includes it.
		world.getLighting().renderLighting(batch, 1.00f, renderer, (int)getX(), (int)getY(), (int)getWidth(), (int)getHeight());


		// The capture reads the backbuffer after everything has been drawn, then undoes the setup
		// done at the top of the method.
		if(screenshotMode) {
			try {

				final int w = Gdx.graphics.getWidth();
				final int h = Gdx.graphics.getHeight();

				// Crop the largest centered square.
				final int rw = w > h ? h : w;
				// For 1920x1080 this gives a 1080 square at x = 420, y = 0. For 1080x1920 it gives
				// x = 0, y = 420.
				final int rh = rw;
				final int x = w > h ? (w - h) / 2 : 0;
				final int y = w > h ? 0 : (h - w) / 2;

				// The pixels are read flipped in y, so their rows come out in pixmap order.
				byte[] pixels = ScreenUtils.getFrameBufferPixels(x, y, rw, rh, true);

				final Pixmap view = new Pixmap(rw, rh, Pixmap.Format.RGBA8888);
				// The copy holds rw*rh*4 bytes, which is exactly one RGBA8888 pixmap of that size.
				BufferUtils.copy(pixels, 0, view.getPixels(),
						pixels.length);


				// Now scale it to the thumbnail size and write the image.

				final Pixmap smallPix = new Pixmap(128, 128, view.getFormat());
				// Bilinear filtering smooths the shrink to 128x128. With blending off, the copied
				// pixels replace the target's, alpha included.
				smallPix.setFilter(Pixmap.Filter.BiLinear);
				smallPix.setBlending(Pixmap.Blending.None);
				smallPix.drawPixmap(view, 0, 0, view.getWidth(), view.getHeight(), 0, 0, smallPix.getWidth(), smallPix.getHeight());

				PixmapIO.writePNG(Gdx.files.local(screenshotName), smallPix);

				// Pixmaps hold native memory and are released right away.
				view.dispose();
				smallPix.dispose();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}

			// Element playback is reset in its own try, so a failed capture still stops the
			// elements.
			int i=0;
			try {
				for (; i < world.getElements().size(); i++) {
					world.getElements().get(i).setPlaying(false);
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}

			world.getLighting().setTimer(timerTmp);

			// Clearing the name makes the capture happen for a single frame only.
			screenshotName = null;
		}
	}// end render

	/**
	 * Draws a whole road, 1 wide, with no offset and no hook.
	 */
	private void drawRoad(final com.badlogic.gdx.graphics.g2d.Batch batch, final Road road) {
		drawRoadPath(batch, road, 0,0, 1, null, null);
	}

	/**
	 * With endSegment null every segment is drawn. Otherwise segments are skipped until the start
	 * node equals endSegment, and from there to the end all are drawn, plus a hook line from
	 * endSegment to hookPosition. With three nodes and endSegment at node 1, only segment 1 to 2
	 * is drawn, hooked at node 1.
	 */
	private void drawRoadPath(final com.badlogic.gdx.graphics.g2d.Batch batch, final Road road, final float offsetX, final float offsetY, final int width,
							  final TrafficNode endSegment, final Vector2 hookPosition) {
		boolean track = false;
		if (endSegment == null) {
			track = true;
		}

		for(int n=0; n<road.getNodeCount()-1; n++) {
			final TrafficNode point1 = road.getNode(n);

			if(point1 == endSegment || track) {
				final TrafficNode point2 = road.getNode(n+1);
				RoadRenderer.drawRoadSegment(
						batch,
						point1.x + offsetX, point1.y + offsetY,
						point2.x + offsetX, point2.y + offsetY,
						width,
						Theme.getInstance().textureRegion15);

				if(point1 == endSegment) {
					if(hookPosition != null) {
						// vehicle hook onto lane
						RoadRenderer.drawRoadSegment(
								batch,
								point1.x + offsetX, point1.y + offsetY,
								hookPosition.x,
								hookPosition.y,
								width,
								Theme.getInstance().textureRegion15);
					}
				}
				// Once set, track keeps drawing every later segment of the road.
				track = true;
			}

		}

		// If endSegment is the last node, the loop drew nothing, and only this hook from the last
		// node appears.
		if(road.getLastNode() == endSegment && hookPosition != null) {
			// vehicle hook onto lane
			RoadRenderer.drawRoadSegment(
					batch,
					road.getLastNode().x + offsetX, road.getLastNode().y + offsetY,
					hookPosition.x,
					hookPosition.y,
					width,
					Theme.getInstance().textureRegion15);
		}

	}

	/**
	 * Outlines the rectangle with four 1-wide segments, starting at (x, y) and going round through
	 * the other three corners.
	 */
	private void drawRect(final com.badlogic.gdx.graphics.g2d.Batch batch, final int x, final int y, final int w, final int h) {
		RoadRenderer.drawRoadSegment(
			batch,
			x, y,
			x+w, y,
			1f,
			Theme.getInstance().textureRegion15);

		RoadRenderer.drawRoadSegment(
			batch,
			x+w, y,
			x+w, y+h,
			1f,
			Theme.getInstance().textureRegion15);

		RoadRenderer.drawRoadSegment(
			batch, x+w, y+h, x, y+h,
			1f,
			Theme.getInstance().textureRegion15);

		RoadRenderer.drawRoadSegment(batch, x, y+h,
			x, y,
			1f,
			Theme.getInstance().textureRegion15);
	}

	/**
	 * Snaps an X coordinate to the grid or the diagonal grid when snapping is enabled.
	 */
	public float snapX(final float x) {
		// Rounds to the nearest multiple of the active spacing. With spacing 36, x = 50 gives 36.
		// With diagonal spacing 50.9, x = 50 gives 50.9.
		if(isSnapEnabled()) {
			if(gridAligned) {
				return Math.round(x / getGridSpacing()) * getGridSpacing();
			} else {
				return Math.round(x / getDiagonalSpacing()) * getDiagonalSpacing();
			}
		}

		return x;
	}


	/**
	 * Snaps a Y coordinate to the grid or the diagonal grid when snapping is enabled,
	 * shifted by the selected level.
	 */
	public float snapY(final float y) {
		// The snapped y is moved down 7 units per selected level. With spacing 36 at level 2, y =
		// 80 becomes 72 - 14 = 58. Unsnapped y is returned without the shift.
		if(isSnapEnabled()) {
			if(gridAligned) {
				return 1*(Math.round(y / getGridSpacing()) * getGridSpacing()) - (7*1*selection.endIndex);
			} else {
				return 1*(Math.round(y / getDiagonalSpacing()) * getDiagonalSpacing()) - (7*1*selection.endIndex);
			}
		}


		return y;
	}

	/**
	 * Snaps the vector in place. When snapping is off it is left untouched.
	 */
	public void snapPoint(final Vector2 p1) {
		if(isSnapEnabled()) {
			if(gridAligned) {
				p1.set(snapX(p1.x), snapY(p1.y));
			} else {
				// snap along the two diagonal axes
				final float b = Math.round(p1.x/ getDiagonalSpacing()+p1.y/ getDiagonalSpacing());
				// b and a count diagonal steps along the x+y and x-y axes. The point is rebuilt as
				// x = d(a+b)/2, y = d(b-a)/2. With d = 50.9 and the point (60, 10), b = 1 and a =
				// 1, giving (50.9, 0) before the level shift.
				final float a = Math.round(p1.x/ getDiagonalSpacing()-p1.y/ getDiagonalSpacing());

				final float axisX = (getDiagonalSpacing()*b/2) + (getDiagonalSpacing()*a/2);
				final float axisY = (b* getDiagonalSpacing ()/2) - (a* getDiagonalSpacing ()/2);

				p1.set(axisX, axisY - (7*1*selection.endIndex));
			}
		}
	}


	public void setScreenshotName(final String screenshotName) {
		this.screenshotName = screenshotName;
	}

	public boolean hasScreenshotName() {
		return screenshotName!=null;
	}

	@Override
	public void tick(final float delta) {
		super.tick(delta);
	}// tick

	public void setShowLabels(final boolean showLabels) {
		this.showLabels = showLabels;
	}

	public void setNightMode(final boolean nightMode) {
		this.nightMode = nightMode;
	}

	public void setHighContrast(final boolean highContrast) {
		this.highContrast = highContrast;
	}

	public void setNightOverlay(final boolean nightOverlay) {
		this.nightOverlay = nightOverlay;
	}

	public void setStencilMode(final boolean stencilMode) {
		this.stencilMode = stencilMode;
	}

	public boolean isStencilMode() {
		return stencilMode;
	}

	public float getGridSpacing() {
		return gridSpacing;
	}

	public float getDiagonalSpacing() {
		return diagonalSpacing;
	}

	public void setZoom(final int zoomFactor) {
		// Level 1 gives a multiplier of 1, level 3 gives 4, and level 5 gives 16. With gridUnit
		// 18, level 3 gives spacing 72 and a diagonal of about 101.8.
		this.zoomFactor = (int) Math.pow(2, zoomFactor-1);
		updateSpacing();
	}

	/**
	 * Must run after every zoomFactor change, since the snapping methods read only the cached
	 * spacings.
	 */
	private void updateSpacing() {
		gridSpacing = gridUnit*zoomFactor;
		diagonalSpacing = (float) Math.sqrt(((gridSpacing*gridSpacing)*2));
	}

	public void setSnapEnabled(final boolean snapEnabled) {
		this.snapEnabled = snapEnabled;
	}

	public boolean isSnapEnabled() {
		return snapEnabled;
	}

	public boolean isGridAligned() {
		return gridAligned;
	}

	public void setGridAligned(final boolean gridAligned) {
		this.gridAligned = gridAligned;
	}

	public Selection getSelection() {
		return selection;
	}

	public CoordinateMapper getProjector() {
		return projector;
	}

	/**
	 * The tracked vehicle's route is drawn from the next frame on, while the tracker reports it as
	 * valid.
	 */
	public void select(final Vehicle car) {
		picker.track(car, true);
	}

	/**
	 * These are levels, not rows. drawFrame draws rows 2a-1 to 2b+1.
	 */
	public void setVisibleRange(final int a, final int b) {
		visibleStart = a;
		visibleEnd = b;
	}

	/** The levels of the compiled map, from the lowest to the highest. */
	public void setLayerRange(final int a, final int b) {
		setVisibleRange(a, b);
	}

	public void setDrawTextLayer(final boolean drawTextLayer) {
		this.drawTextLayer = drawTextLayer;
	}

	public boolean isDrawTextLayer() {
		return drawTextLayer;
	}

	/**
	 * A vehicle counts as visible if either its position or its front position lies inside the map
	 * bounds shrunk by radius.
	 */
	public boolean isItemVisible(final Vehicle car, final int radius) {
		return isPointVisible(car.getPosition(), radius)
			|| isPointVisible(car.getFrontPosition(), radius);
	}

	public boolean isPointVisible(final Vector2 point, final int radius) {
		return isInsideView(point.x, point.y, radius);
	}

	/**
	 * Checks against the map settings' min and max, not the camera. The comparisons are strict:
	 * with bounds 0 to 100 and radius 10, only coordinates 11 to 89 pass.
	 */
	public boolean isInsideView(final float x, final float y, final int radius) {
		final float left, right, bottom, top;

		left   = world.getMapSettings().getMin().x;
		bottom = world.getMapSettings().getMin().y;
		right  = world.getMapSettings().getMax().x;
		top    = world.getMapSettings().getMax().y;

		return ( (x-radius) > left &&
				 (x+radius) < right &&
				 (y-radius) > bottom &&
				 (y+radius) < top);
	}

	/* The names the screens and tools use for the view's state. */

	/** The camera that follows the view: the world's. */
	@Override
	protected com.badlogic.gdx.graphics.OrthographicCamera getCamera() {
		return world.getCamera();
	}

	public CoordinateMapper getProjection() {
		return projector;
	}

	/** After the view moved: the background spans the view again. */
	public void refreshLayers() {
		updateBackground();
	}

	/** The render levels shown while playing; tools set the mask to show their own elements. */
	public RenderContext.LayerFilter getRenderFlags() {
		// getRenderFlags and getLayers both return the renderer's single layer filter.
		return renderer.getLayerFilter();
	}

	public RenderContext.LayerFilter getLayers() {
		return renderer.getLayerFilter();
	}

	/** The selection, as the editor's tools control it: handle kinds, layer and element type. */
	public Selection getController() {
		return selection;
	}

	/** The selection, as the level that the layer picker chooses. */
	public Selection getZoomControl() {
		return selection;
	}

	/** Whether the pickers filter by the selection: only while it is enabled. */
	public boolean hasController() {
		// hasController and isSelectionActive both only report whether the selection is enabled.
		return selection.isEnabled();
	}

	public boolean isSelectionActive() {
		return selection.isEnabled();
	}

	public void setSelectionEnabled(final boolean enabled) {
		selection.setEnabled(enabled);
	}

	/** The grid size picked in the grid panel, 1 to 5: the zoom level of the snap grid. */
	public void setGridSize(final int level) {
		setZoom(level);
	}

	/** The grid type picked in the grid panel: type 0 turns snapping off, 1 and 2 turn it on. */
	public void setPanEnabled(final boolean enabled) {
		setSnapEnabled(enabled);
	}

	public boolean isPanEnabled() {
		return isSnapEnabled();
	}

	/** Grid type 1 snaps to the square grid, type 2 to the diagonal one. */
	public void setRotationEnabled(final boolean enabled) {
		setGridAligned(enabled);
	}

	/** Tutorials grey the map out (night mode) ... */
	public void setTutorialActive(final boolean active) {
		setNightMode(active);
	}

	/** ... and show the traffic lights in colour ... */
	public void setTrafficLightsEnabled(final boolean enabled) {
		setNightOverlay(enabled);
	}

	/** ... or the vehicles. */
	public void setTrafficInfoEnabled(final boolean enabled) {
		setHighContrast(enabled);
	}

	/** The next frame is written, as a thumbnail, to this local file. */
	public void setPreview(final String fileName) {
		setScreenshotName(fileName);
	}

	public boolean isInView(final Vehicle car, final int radius) {
		return isItemVisible(car, radius);
	}

	/** Whether the map has bounds that points are checked against. */
	public boolean isBounded() {
		return world.getMapSettings().hasBounds();
	}

	public boolean contains(final float x, final float y, final int margin) {
		return world.isWithin(x, y, margin);
	}

	/** While a layout loads, the view takes no touches. */
	public void setInteractive(final boolean interactive) {
		setActive(interactive);
	}

	/** The map view is shown while a game mode shows. */
	public void setGridVisible(final boolean visible) {
		setVisible(visible);
	}

	/** The map is drawn only while visible: render returns at once otherwise. */
	public void setDrawing(final boolean drawing) {
		setVisible(drawing);
	}

	public boolean isDrawing() {
		return isVisible();
	}

	/**
	 * Selection state shared with the renderer and the editor tools. startIndex (or a non-zero
	 * override) holds the handle kinds, endIndex the selected level, target the vehicle type, and
	 * car the scene that placing is limited to. Several methods are aliases for the same fields.
	 */
	public class Selection implements se.nornevan.software.trafficbuilder.view.map.SelectionFilter.Selection, RenderContext.Selection {
		/**
		 * Defaults to -5, so getIndex is non-zero and drawFrame draws selected segments from the
		 * start.
		 */
		private int startIndex = -5;
		/**
		 * 0 means no override. Any other value replaces startIndex in getIndex.
		 */
		private int overrideIndex = 0;
		/**
		 * The selected level. It drives the stencil split rows 2L-1 to 2L+1 and the
		 * 7-unit-per-level snap shift.
		 */
		private int endIndex = 0;
		private boolean enabled = true;
		/**
		 * When set, the label pass colours the roads that accept this type blue.
		 */
		private VehicleSpawner.VehicleType target = null;

		private Scene car = null;

		public void setStartIndex(final int startIndex) {
			this.startIndex = startIndex;
		}

		public int getIndex() {
			// With override 3, getIndex returns 3. With override 0 it falls back to startIndex, -5
			// by default.
			if(overrideIndex!=0) {
				return overrideIndex;
			}

			return startIndex;
		}

		public void setEndIndex(final int value) {
			endIndex = value;
		}

		public int getEndIndex() {
			return endIndex;
		}

		public void setTarget(final VehicleSpawner.VehicleType target) {
			this.target = target;
		}

		public void setCar(final Scene car) {
			this.car = car;
		}

		public Scene getCar() {
			return car;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(final boolean enabled) {
			this.enabled = enabled;
		}

		/* The names the editor's tools use. */

		/** The handle kinds that the pickers take, as index bits. */
		public void setMode(final int mode) {
			setStartIndex(mode);
		}

		/** The element type (a Scene) that placing is limited to, or null. */
		public void setActiveScene(final Scene scene) {
			setCar(scene);
		}

		/** The selected level, on which new elements are placed. */
		public int getLayer() {
			return getEndIndex();
		}

		/** Sets the override of the handle kinds; 0 ends it. */
		public void setZoomLevel(final int index) {
			overrideIndex = index;
		}

		/** Selects a level. */
		public void restoreZoomLevel(final int level) {
			setEndIndex(level);
		}

		public int getZoomLevel() {
			return getEndIndex();
		}

		/* The names the connect tool uses: the action is the handle kinds, the direction the level. */

		public void selectAction(final int mode) {
			setStartIndex(mode);
		}

		public void selectKind(final VehicleSpawner.VehicleType target) {
			setTarget(target);
		}

		public int getDirection() {
			return getEndIndex();
		}

		public void setDirectionRange(final int level) {
			setEndIndex(level);
		}
	}


}
