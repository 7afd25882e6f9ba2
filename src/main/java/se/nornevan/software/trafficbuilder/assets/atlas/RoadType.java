package se.nornevan.software.trafficbuilder.assets.atlas;

import se.nornevan.software.trafficbuilder.lists.Identified;

/**
 * Names one road type by its numeric id and ties it to its piece images, a rotation and whether it
 * can be passed; find looks a type up by id.
 */
public class RoadType implements Identified {

	private final int piece;

	/** The name of this type */
	private final String name;

	private final RoadPiece pieceSprite;

	private final int rotation;

	private final boolean passable;

	public RoadType(int piece, String name, RoadPiece pieceSprite, int rotation, boolean passable) {
		this.piece = piece;
		this.name = name;
		this.pieceSprite = pieceSprite;
		this.rotation = rotation;
		this.passable = passable;
	}

	public RoadPiece getPiece() {
		return pieceSprite;
	}

	public int getRotation() {
		return rotation;
	}

	@Override
	public int getId() {
		return piece;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return getName();
	}

	public boolean isPassable() {
		return passable;
	}

	/**
	 * Scans in array order and returns the first type with a matching id; an unknown id falls back
	 * to roadTypes[0], and an empty array throws.
	 */
	public static RoadType find(RoadType[] roadTypes, int piece) {

		// Ids 55 and 62 are looked up as 54 and 61
		if (piece == 55) piece = 54;
		else if (piece == 62) piece = 61;

		for(int i = 0; i < roadTypes.length; i++) {
			if(roadTypes[i].getId() == piece) return roadTypes[i];
		}

		return roadTypes[0];
	}
}
