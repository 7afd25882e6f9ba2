/*
 * Builds a SegmentChain headed by button67 from three segments: a fixed piece of 39, one ticking
 * button68 segment, and a fixed piece as long as the button68 region. The speed factor is set to
 * zero. Four node attachments are exposed through NodeProvider and rendered after each signal.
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

public class WideToolbarPanel extends SegmentChain implements NodeProvider {

	private final NodeAttachments buttonGroup;

	public WideToolbarPanel (VehicleType type, TickState tickState, Vehicle displayEntity) {
		super(type, Theme.getInstance().button67, tickState, displayEntity);

		ChainSegment[] segments = new ChainSegment[] {
			new FixedLengthSegment(39),
			new ChainSegment(Theme.getInstance().button68, tickState),
			new FixedLengthSegment(Theme.getInstance().button68.getLength()),
		};
		setSegments(segments);
		speedFactor = 0f;

		buttonGroup = new NodeAttachments(4);
		// Two attachments sit at segment 1's front point and two at the chain's own front point.
		// Each pair takes 54 and 18 as its first numbers and 6 as its second.
		buttonGroup.attach(0, 54, 6, segments[1], segments[1].getFrontPosition());
		buttonGroup.attach(1, 18, 6, segments[1], segments[1].getFrontPosition());
		buttonGroup.attach(2, 54, 6, this, getFrontPosition());
		buttonGroup.attach(3, 18, 6, this, getFrontPosition());
	}

	@Override
	public TrafficNode[] getNodes(boolean userInput) {
		return buttonGroup.getNodes(userInput);
	}

	@Override
	public void onSignal(int index, RenderContext context) {
		super.onSignal(index, context);
		buttonGroup.render(context.getBatch(), 1f, context);
	}

	@Override
	public boolean accepts (boolean redo, boolean freeze) {
		// Returns true whatever the two flags are.
		return true;
	}
}
