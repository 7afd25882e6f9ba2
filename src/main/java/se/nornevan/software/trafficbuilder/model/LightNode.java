/*
 * Base class for traffic nodes whose outgoing lanes are drawn as curved strips. adjustSpeed builds
 * the strips: for each chosen lane it creates a point buffer if none exists, and computeCurve
 * fills it through RoadRenderer.buildCurve. render, drawLanes, renderScaled and drawLine then draw
 * those buffers. applyOffset fills each lane's reverse buffer in the same way, and drawLanes reads
 * that buffer when rev is true. drawState adds entry and exit markers, and loadState and saveState
 * persist a single lamp flag.
 */
package se.nornevan.software.trafficbuilder.model;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.Segment;
import se.nornevan.software.trafficbuilder.roadtype.Lane;
import se.nornevan.software.trafficbuilder.roadtype.RoadType;
import se.nornevan.software.trafficbuilder.overlay.RoadRenderer;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public abstract class LightNode extends TrafficNode {

    private static final long serialVersionUID = 7012376550044226523L;

    /**
     * Last fromV passed to adjustSpeed; getSpeedFactor returns it, so it reads 0 until adjustSpeed
     * has run.
     */
    private float mVStart = 0f;
    /**
     * Persisted under the key la, with true as the default both when loading and when saving.
     */
    private boolean mLamp = true;

    public LightNode(final RoadType t) {
        super(t);
    }

    @Override
    public void render(final com.badlogic.gdx.graphics.g2d.TextureRegion motify, final RenderContext ctx,
                       final Road nosegment) {
        // Plain rendering draws the forward strips, never the reverse ones built by applyOffset.
        drawLanes(motify, ctx, nosegment, false);
    }

    public void drawLanes(final com.badlogic.gdx.graphics.g2d.TextureRegion motify, final RenderContext ctx,
                          final Road nosegment, final boolean rev) {
        // A null region draws nothing. A null nosegment draws every outgoing lane; otherwise only
        // lanes whose junction's segment is that road are drawn.
        if (motify != null) {
            for (int i = 0; i < getNextCount(); i++) {
                final Lane lane = getNextLink(i);
                if (nosegment == null || lane.getJunction().mSegment == nosegment) {
                    if (rev) {
                        // The reverse buffer exists only after applyOffset has reached this lane,
                        // so lanes without one are skipped.
                        if (lane.getReversePoints() != null) {
                            RoadRenderer.drawStrip(ctx.getBatch(), lane.getReversePoints(), motify);
                        }
                    } else {
                        RoadRenderer.drawStrip(ctx.getBatch(), lane.getPoints(), motify);
                    }
                }
            }
        }
    }

    /**
     * Uses the same lane filter as drawLanes, but passes the width factor and z scale on to the
     * strip drawer.
     */
    @Override
    public void renderScaled(final com.badlogic.gdx.graphics.g2d.TextureRegion motify, final RenderContext ctx,
                             final Road excludeSegment, final float width_scalefactor,
                             final float scale_z) {
        if (motify != null) {
            for (int i = 0; i < getNextCount(); i++) {
                final Lane lane = getNextLink(i);
                if (excludeSegment == null
                        || lane.getJunction().mSegment == excludeSegment) {
                    RoadRenderer.drawStrip(ctx.getBatch(), width_scalefactor,
                            scale_z, lane.getPoints(),
                            motify);
                }
            }
        }
    }

    @Override
    public void drawLine(final com.badlogic.gdx.graphics.g2d.Batch spriteBatch, final
    Segment segment) {
        // Only the first lane whose junction matches the segment is highlighted.
        for (int i = 0; i < getNextCount(); i++) {
            final Lane lane = getNextLink(i);
            if (lane.getJunction() == segment) {
                if (lane.getPoints() != null) {
                    RoadRenderer.drawStrip(spriteBatch, lane.getPoints(),
                            Theme
                                    .getInstance().laneHighlightRegion);
                }
                // The loop stops at the first match even when that lane has no points yet, so
                // later matching lanes are never drawn.
                break;
            }
        }
    }

    @Override
    public void drawState(final RenderContext ctx) {
        // A node that is both an entry and an exit gets one combined marker, turned to the
        // segment's end angle when this node ends the segment and to its start angle otherwise.
        // Without a segment, no marker is drawn.
        if (isEntryPoint() && isExit()) {
            if (getSegment() != null) {
                if (getSegment().getLastNode() == this) {
                    drawIndicator(ctx,
                            Theme.getInstance().entryExitRegion,
                            getSegment().getEndAngle());
                } else {
                    drawIndicator(ctx, Theme
                                    .getInstance().entryExitRegion,
                            getSegment().getStartAngle());
                }
            }
        } else if (isEntryPoint()) {
            if (getSegment() != null) {
                drawIndicator(ctx, Theme
                        .getInstance().entryRegion, getSegment()
                        .getStartAngle());
            }
        } else if (isExit()) {
            if (getSegment() != null) {
                drawIndicator(ctx, Theme
                                .getInstance().exitRegion,
                        getSegment().getEndAngle());
            }
        }
        // The superclass state is drawn in every case, after any marker.
        super.drawState(ctx);
    }

    private void drawIndicator(final RenderContext ctx, final com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion,
                               final float ang) {
        ctx.getBatch().setColor(.2f, .2f, .2f, .5f);
        // The 40-unit region is centred on the node with origin (20, 20) and scaled by 2/zoom, so
        // it keeps a steady size on screen; at zoom 2 the scale is 1. The angle is in radians and
        // is multiplied by 57.295776 because Batch.draw takes degrees.
        ctx.getBatch().draw(textureRegion, x - 20f, y - 20f,
                20f, 20f, 40f, 40f, 2f / ctx.getZoom(),
                2f / ctx.getZoom(),
                57.295776f * ang);
    }

    @Override
    public float adjustSpeed(final float fromV, final Road nosegment) {
        // Stored before any lane is processed, so getSpeedFactor returns the input value rather
        // than the computed one.
        this.mVStart = fromV;

        float speedFactor = fromV;
        for (int i = 0; i < getNextCount(); i++) {
            final Lane lane = getNextLink(i);
            // Lanes are chosen by the junction's segment or, alternatively, by the junction being
            // the road's last node; a null road takes every lane.
            if (nosegment == null || lane.getJunction().mSegment == nosegment
                    || lane.getJunction() == nosegment.getLastNode()) {
                // The buffer is created lazily, right before computeCurve writes into it.
                if (lane.getPoints() == null) {
                    lane.setPoints(RoadRenderer.createStripBuffer());
                }
                // Each match overwrites speedFactor, so the result comes from the last matching
                // lane; if no lane matches, fromV is returned unchanged.
                speedFactor = computeCurve(fromV, lane,
                        lane.getPoints(), 0f, 0f);
            }
        }
        return speedFactor;
    }

    private float computeCurve(final float sfactor, final Lane lane,
                               final float[] buffer, final float xofs,
                               final float yofs) {
        // 1 unless a subclass overrides getCurveFactor.
        final float sfact = getCurveFactor();
        final TrafficNode linkNode = lane.getJunction();
        final Road base = getSegment();

        // The curve ends depend on whether there are previous and next lanes
        final float newSpeedFactor;

        // The curve's start and end are picked from the neighbours. Only the first previous link
        // of this node and the first next link of the linked node are used.
        if (getPrevCount() > 0) {
            if (linkNode.getNextCount() > 0) {
                // When the map does not enforce strict connections and this node starts the base
                // road, the curve starts along the linked segment's start angle instead of at a
                // previous node.
                if (!base.getMap().isConnectionStrict()
                        && base.getFirstNode() == this) {
                    newSpeedFactor = RoadRenderer.buildCurve(com.badlogic.gdx.graphics.Color.WHITE, this,
                            linkNode,
                            linkNode.mSegment.getStartAngle(),
                            linkNode.getNextLink(0).getJunction(),
                            base.getEffectiveWidth(),
                            Theme.getInstance().laneRegion, sfactor,
                            buffer, xofs, yofs, sfact);
                } else if (!base.getMap().isConnectionStrict()
                        && base.getLastNode() == linkNode) {
                    // When the map is not strict and the linked node ends the base road, the curve
                    // ends along this segment's end angle.
                    newSpeedFactor = RoadRenderer.buildCurve(com.badlogic.gdx.graphics.Color.WHITE, this,
                            linkNode,
                            getPrevLink(0).getJunction(),
                            mSegment.getEndAngle(),
                            base.getEffectiveWidth(),
                            Theme.getInstance().laneRegion, sfactor,
                            buffer, xofs, yofs, sfact);
                } else {
                    // In the general case the curve runs from this node's previous junction to the
                    // linked node's next junction.
                    newSpeedFactor = RoadRenderer.buildCurve(com.badlogic.gdx.graphics.Color.WHITE, this,
                            linkNode,
                            getPrevLink(0).getJunction(),
                            linkNode.getNextLink(0).getJunction(),
                            base.getEffectiveWidth(),
                            Theme.getInstance().laneRegion, sfactor,
                            buffer, xofs, yofs, sfact);
                }
            } else {
                // The linked node has no onward lane, so the curve ends on this segment's end
                // angle.
                newSpeedFactor = RoadRenderer.buildCurve(com.badlogic.gdx.graphics.Color.WHITE, this,
                        linkNode,
                        getPrevLink(0).getJunction(),
                        mSegment.getEndAngle(),
                        base.getEffectiveWidth(),
                        Theme.getInstance().laneRegion, sfactor,
                        buffer, xofs, yofs, sfact);
            }
        } else {
            // No previous lanes: start from the linked segment
            if (linkNode.getNextCount() > 0) {
                newSpeedFactor = RoadRenderer.buildCurve(com.badlogic.gdx.graphics.Color.WHITE, this,
                        linkNode,
                        linkNode.mSegment.getStartAngle(),
                        linkNode.getNextLink(0).getJunction(),
                        base.getEffectiveWidth(),
                        Theme.getInstance().laneRegion, sfactor,
                        buffer, xofs, yofs, sfact);
            } else {
                // With no neighbour on either side, nothing is written to the buffer and the input
                // factor passes through.
                newSpeedFactor = sfactor;
            }
        }
        return newSpeedFactor;
    }

    /**
     * Rebuilds the reverse strip for each lane leading to linkNode, shifted by the given offsets.
     * The speed factor returned by computeCurve is discarded here.
     */
    public void applyOffset(final float xofs, final float yofs,
                            final TrafficNode linkNode) {
        for (int i = 0; i < getNextCount(); i++) {
            final Lane lane = getNextLink(i);
            if (lane.getJunction() == linkNode) {
                if (lane.getReversePoints() == null) {
                    lane.setReversePoints(RoadRenderer.createStripBuffer());
                }
                computeCurve(0f, lane, lane.getReversePoints(), xofs,
                        yofs);
            }
        }
    }

    @Override
    public float getSpeedFactor() {
        return mVStart;
    }

    /**
     * Only creates missing point buffers; the curves are filled by the next adjustSpeed or
     * applyOffset call.
     */
    @Override
    protected void onChanged() {
        for (int i = 0; i < getNextCount(); i++) {
            final Lane lane = getNextLink(i);
            if (lane.getPoints() == null) {
                lane.setPoints(RoadRenderer
                        .createStripBuffer());
            }
        }
    }

    protected float getCurveFactor() {
        return 1f;
    }

    @Override
    public void loadState(final IdMap<Integer> idMap,
                          final PropertyMap map) {
        super.loadState(idMap, map);
        // Load and save both use true as the default, so an unsaved flag comes back true.
        mLamp = map.getBoolean("la", true);
    }

    @Override
    public void saveState(final PropertyMap map) {
        super.saveState(map);
        map.putIfChanged("la", mLamp, true);
    }

}
