package se.nornevan.software.trafficbuilder.vehicle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.gamemode.Positioned;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;

public abstract class AbstractVehicle implements Positioned {
	protected TextureRegion sprite;
	
	public static int originX = 360;
	public static int originY = 600;
	
	public static int maxDistance = 700 ; 
		
	protected float dirX;
	protected float dirY;
	protected float rotation;
	
	/**
	 * Distance from the origin.<br> 
	 * Set in {@link #setup} and updated in {@link #advance}.
	 */
	protected float distance;
	
	/**
	 * {@link #progress} times 10
	 */
	protected float size;

	/**
	 * {@link #distance} relative to {@link #maxDistance}
	 */
	protected float progress;
	
	public static float scale = 1f;
	
	/**
	 * Updated each tick based on {@link #distance} <br>
	 * Origin + distance * {@link #dirX}/{@link #dirY}
	 */
	protected float posX = 0f;
	protected float posY = 0f;
	
	public AbstractVehicle(TextureRegion sprite) {
		this.sprite = sprite;
	}
		
	public abstract void draw( RenderContext rc );
	
	
	public void setup(float rotation, float dirX, float dirY) {
		
		// A sample of 0 starts the vehicle at the full maxDistance. A sample of 3 gives 700 * 6 /
		// 9 ≈ 466.7. Float math keeps the fraction.
		float rndDistance = ( 9 - GameUtils.nextFirstSample() ) ; 
		this.distance = maxDistance * rndDistance / 9;
		this.dirX = dirX;
		this.dirY = dirY;
		this.rotation = rotation;
		
	}	
	
	/**
	 *  Update the distance and positions
	 * @param delta
	 */
	protected void advance( float delta ) {
		
		// Must run first, since progress, size and position below all read the new distance. The
		// distance shrinks by 26 per second toward the origin.
		this.distance -= (26 * delta);
		// For example, a distance of 350 gives a progress of 0.5 and a size of 5.
		this.progress = distance / (float) maxDistance;
		this.size = progress * 10;		
		
		this.posX = originX + dirX * distance ;
		this.posY = originY + dirY * distance ;
		
	}

	public boolean isFinished(){
		// 50 of the 700 units is a progress of about 0.071.
		return distance < 50;
	}

	@Override
	public float getPosX() {
		return posX;
	}

	@Override
	public float getPosY() {
		return posY;
	}
	
}
