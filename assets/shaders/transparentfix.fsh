#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

// The tinted texel as the default batch shader draws it, except that fully transparent texels
// are discarded, so they leave what is already drawn (colour and alpha) untouched.
void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    if (color.a <= 0.0) {
        discard;
    }
    gl_FragColor = color;
}
