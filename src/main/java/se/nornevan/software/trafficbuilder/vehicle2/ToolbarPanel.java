/*
 * Builds a SegmentChain headed by button69, followed by four ticking sprite segments and a
 * zero-length fixed tail, and sets its speed factor to zero. It hangs four node attachments on the
 * chain, exposes them through NodeProvider, and renders them after each signal.
 */
package se.nornevan.software.trafficbuilder.vehicle2;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.vehicle.TickState;
import se.nornevan.software.trafficbuilder.roadtype.VehicleSpawner.VehicleType;
import se.nornevan.software.trafficbuilder.gamemode.roadtype.traffic.Vehicle;
import se.nornevan.software.trafficbuilder.game.world.entity.attach.NodeAttachments;
import se.nornevan.software.trafficbuilder.game.world.entity.attach.NodeProvider;
import se.nornevan.software.trafficbuilder.model.TrafficNode;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class ToolbarPanel extends SegmentChain implements NodeProvider {

	private final NodeAttachments buttonGroup;

	public ToolbarPanel (VehicleType type, TickState tickState, Vehicle displayEntity) {
		super(type, Theme.getInstance().button69, tickState, displayEntity);

		ChainSegment[] segments = new ChainSegment[] {
			new ChainSegment(Theme.getInstance().button70, tickState),
			new ChainSegment(Theme.getInstance().button71, tickState),
			new ChainSegment(Theme.getInstance().button72, tickState),
			new ChainSegment(Theme.getInstance().button73, tickState),
			new FixedLengthSegment(0),
		};
		setSegments(segments);
		speedFactor = 0f;

		buttonGroup = new NodeAttachments(4);
		// The attachments fill slots 0 to 3. Their first numbers are 10, 25, 25 and 23, and their
		// second number is 6 each. They are anchored at the front position of segment 3, then
		// segment 2, then segment 0, then the chain itself. Segment 1 and the zero-length tail get
		// no attachment.
		buttonGroup.attach(0, 10, 6, segments[3], segments[3].getFrontPosition());
		buttonGroup.attach(1, 25, 6, segments[2], segments[2].getFrontPosition());
		buttonGroup.attach(2, 25, 6, segments[0], segments[0].getFrontPosition());
		buttonGroup.attach(3, 23, 6, this, getFrontPosition());
	}

	@Override
	public TrafficNode[] getNodes(boolean userInput) {
		return buttonGroup.getNodes(userInput);
	}

	@Override
	public void onSignal(int index, RenderContext context) {
		super.onSignal(index, context);
		// The attachments are rendered on the context's batch with a factor of 1, after the parent
		// has handled the signal.
		buttonGroup.render(context.getBatch(), 1f, context);
	}

	@Override
	public boolean accepts (boolean redo, boolean freeze) {
		// Returns true whatever the two flags are.
		return true;
	}
}
