package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * An image that is drawn with its own shader set on the batch.
 */
public class ShaderImage extends com.badlogic.gdx.scenes.scene2d.ui.Image {

    private ShaderProgram shader;

    public ShaderImage() {
    }

    public ShaderImage( TextureRegion region ) {
        super(region);
    }

    @Override
    public void draw( com.badlogic.gdx.graphics.g2d.Batch batch, float alpha ) {
        // The shader is set only around this draw and cleared right after, so later draws on the
        // same batch do not inherit it.
        batch.setShader(shader);
        super.draw( batch, alpha );
        batch.setShader( (ShaderProgram) null );
    }
}
