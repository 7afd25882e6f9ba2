package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.glutils.q;

/**
 * An image that is drawn with its own shader set on the batch.
 */
public class ShaderImage extends com.badlogic.gdx.f.a.a.b {

    private q shader;

    public ShaderImage() {
    }

    public ShaderImage( m region ) {
        super(region);
    }

    @Override
    public void a( com.badlogic.gdx.graphics.g2d.a_2 batch, float alpha ) {
        // The shader is set only around this draw and cleared right after, so later draws on the
        // same batch do not inherit it.
        batch.a(shader);
        super.a( batch, alpha );
        batch.a( (q) null );
    }
}
