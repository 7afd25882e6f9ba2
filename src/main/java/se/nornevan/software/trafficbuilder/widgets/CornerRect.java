/*
 * An editable rectangle outline whose four corners are draggable Wrapper handles. Moving a corner
 * drags its two neighbours along one axis each, so the shape stays axis-aligned. It then notifies
 * the optional listener and rebuilds four quad vertex buffers, one per side, which drawShadow
 * renders. Moving the element itself shifts all corners by the change since the last move.
 * getTopLeftCorner and getBottomRightCorner choose handles by their coordinates rather than by
 * name.
 */
package se.nornevan.software.trafficbuilder.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.scenery.Wrapper;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Renders a rectangle outline between four corner wrappers.
 */
public class CornerRect extends Element {

	private static final long serialVersionUID = -5620941371872365554L;

	/**
	 * onChanged has an empty default body, so a subclass overrides it only when it wants
	 * notification.
	 */
	public static abstract class Listener {
		public void onChanged() {};
	}

	private static final Color OUTLINE_COLOR = Color.RED;
	
	private Listener mListener;

	/**
	 * The element position seen by the previous onMoved call, used to compute the delta; both
	 * start at 0.
	 */
	private float mOldX;
	private float mOldY;

	private final Wrapper mCornerTL = new Wrapper() {
		@Override
		public Element getTarget() {
			return CornerRect.this;
		}

		@Override
		public void onMoved() {
			// TR shares the top side, so it takes this corner's y; BL shares the left side, so it
			// takes this corner's x. The other three handles follow the same pattern for their own
			// sides.
			mCornerTR.y = y;
			mCornerBL.x = x;
			onCornerMoved();
		}
	};

	private final Wrapper mCornerTR = new Wrapper() {
		@Override
		public Element getTarget() {
			return CornerRect.this;
		}

		@Override
		public void onMoved() {
			mCornerTL.y = y;
			mCornerBR.x = x;
			onCornerMoved();
		}
	};

	private final Wrapper mCornerBR = new Wrapper() {
		@Override
		public Element getTarget() {
			return CornerRect.this;
		}

		@Override
		public void onMoved() {
			mCornerBL.y = y;
			mCornerTR.x = x;
			onCornerMoved();
		}
	};

	private final Wrapper mCornerBL = new Wrapper() {
		@Override
		public Element getTarget() {
			return CornerRect.this;
		}

		@Override
		public void onMoved() {
			mCornerBR.y = y;
			mCornerTL.x = x;
			onCornerMoved();
		}
	};

	/**
	 * The same four handles, which onMoved translates together.
	 */
	private final Segment[] mCorners = new Wrapper[] {
			mCornerTL,
			mCornerTR,
			mCornerBR,
			mCornerBL,
	};

	/**
	 * One vertex buffer per side: TL–TR, TR–BR, BR–BL and BL–TL.
	 */
	private final float[] mVerts1 = RoadRenderer.createVertices();
	private final float[] mVerts2 = RoadRenderer.createVertices();
	private final float[] mVerts3 = RoadRenderer.createVertices();
	private final float[] mVerts4 = RoadRenderer.createVertices();

	public CornerRect() {
		super(null);
		
		setEditorPoints(new Segment[] {
				mCornerTL,
				mCornerTR,
				mCornerBR,
				mCornerBL,
		});

		// Starts as a 200×200 square centred on the element's local origin.
		mCornerTL.setPosition(-100, -100);
		mCornerTR.setPosition(100, -100);
		mCornerBR.setPosition(100, 100);
		mCornerBL.setPosition(-100, 100);

		// Records the current position as the baseline and builds the side buffers before the
		// first draw.
		onMoved();
	}

	public void setCornerPositions(Vector2 tl, Vector2 br) {
		// Resets to the default square, then places TL and then BR. Each onMoved copies
		// coordinates into the adjacent corners, so afterwards TR = (br.x, tl.y) and BL = (tl.x,
		// br.y). The listener fires once per onMoved call, so twice here.
		mCornerTL.setPosition(-100, -100);
		mCornerTR.setPosition(100, -100);
		mCornerBR.setPosition(100, 100);
		mCornerBL.setPosition(-100, 100);

		mCornerTL.setPosition(tl);
		mCornerTL.onMoved();
		mCornerBR.setPosition(br);
		mCornerBR.onMoved();
	}

	@Override
	public void onMoved() {
		super.onMoved();

		// Moves the corners by the change in position. For example, a previous position of (10,0)
		// and a current one of (15,5) translate every corner by (5,5).
		float dx = x - mOldX;
		float dy = y - mOldY;

		for (int i = 0; i < mCorners.length; i++) {
			mCorners[i].translate(dx, dy);
		}

		mOldX = x;
		mOldY = y;

		rebuildOutlines();
	}

	private void onCornerMoved() {
		if (mListener != null) {
			mListener.onChanged();
		}
		rebuildOutlines();
	}

	private void rebuildOutlines() {
		// Reads the current corner fields, so this must run after any corner change; otherwise
		// drawShadow keeps drawing the previous outline.
		RoadRenderer.createQuadBuffer(OUTLINE_COLOR, mCornerTL.x, mCornerTL.y, mCornerTR.x, mCornerTR.y, 2, Theme.getInstance().roadLineColor, mVerts1);
		RoadRenderer.createQuadBuffer(OUTLINE_COLOR, mCornerTR.x, mCornerTR.y, mCornerBR.x, mCornerBR.y, 2, Theme.getInstance().roadLineColor, mVerts2);
		RoadRenderer.createQuadBuffer(OUTLINE_COLOR, mCornerBR.x, mCornerBR.y, mCornerBL.x, mCornerBL.y, 2, Theme.getInstance().roadLineColor, mVerts3);
		RoadRenderer.createQuadBuffer(OUTLINE_COLOR, mCornerBL.x, mCornerBL.y, mCornerTL.x, mCornerTL.y, 2, Theme.getInstance().roadLineColor, mVerts4);
	}

	@Override
	public void drawShadow(RenderContext rc) {
		// Tints the batch with the outline color before drawing all four side quads.
		rc.getBatch().setColor(OUTLINE_COLOR);
		RoadRenderer.drawQuad(rc.getBatch(), mVerts1, Theme.getInstance().roadLineColor);
		RoadRenderer.drawQuad(rc.getBatch(), mVerts2, Theme.getInstance().roadLineColor);
		RoadRenderer.drawQuad(rc.getBatch(), mVerts3, Theme.getInstance().roadLineColor);
		RoadRenderer.drawQuad(rc.getBatch(), mVerts4, Theme.getInstance().roadLineColor);
	}

	@Override
	public boolean matchesLayer(int layer) {
		return true;
	}

	@Override
	public void setPlaying(boolean playing) {
		// not used
	}

	public Wrapper getTopLeftCorner() {

		// A later corner replaces the current pick only if it is at or beyond it on both axes.
		// With TL=(100,100) and BR=(−100,−100), BL=(100,−100) replaces TL, then BR replaces BL,
		// and TR=(−100,100) fails the y test, so BR is returned.
		Wrapper min = mCornerTL;

		if (mCornerBL.x <= min.x && mCornerBL.y <= min.y) {
			min = mCornerBL;
		}
		if (mCornerBR.x <= min.x && mCornerBR.y <= min.y) {
			min = mCornerBR;
		}
		if (mCornerTR.x <= min.x && mCornerTR.y <= min.y) {
			min = mCornerTR;
		}

		return min;
	}

	public Wrapper getBottomRightCorner() {

		// Mirror of getTopLeftCorner with ≥, starting from BR; on ties, a later corner wins.
		Wrapper max = mCornerBR;

		if (mCornerBL.x >= max.x && mCornerBL.y >= max.y) {
			max = mCornerBL;
		}
		if (mCornerTL.x >= max.x && mCornerTL.y >= max.y) {
			max = mCornerTL;
		}
		if (mCornerTR.x >= max.x && mCornerTR.y >= max.y) {
			max = mCornerTR;
		}

		return max;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	@Override
	public void update(float delta) {
		// not used
	}

	@Override
	public boolean isOnScreen() {
		return true;
	}
}
