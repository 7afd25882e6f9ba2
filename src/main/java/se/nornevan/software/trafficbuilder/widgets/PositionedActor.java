/*
 * A minimal Positioned base that keeps an x,y pair in protected fields, which subclasses can read
 * directly. setPosition can be overridden, as CountdownLabel does to centre and refresh its label.
 */
package se.nornevan.software.trafficbuilder.widgets;

import se.nornevan.software.trafficbuilder.gamemode.Positioned;

public abstract class PositionedActor implements Positioned {

	protected float posX;
	protected float posY;
	
	public void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
	}

	@Override
	public float getX() {
		return posX;
	}

	@Override
	public float getY() {
		return posY;
	}
}
