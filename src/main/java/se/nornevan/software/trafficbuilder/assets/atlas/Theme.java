package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.f.a.b.l;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.m;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.geometry.ColorUtils;

/**
 * Holds the palette constants, font and style slots, two shaders and a large set of final asset
 * references as public fields that callers read directly.
 */
public class Theme {

    /**
     * Static, so this is one slot shared by every Theme object. It holds null until something
     * assigns it.
     */
    private static Theme instance;

    private m background;

    private List<m> loadedTextures = new ArrayList<m>();

    /**
     * The final modifier fixes only the reference. Color keeps r, g, b and a as public mutable
     * floats, so changing any shared constant in this block recolors every user of it; call cpy()
     * before editing. Here 25f/255f ≈ 0.098, 156f/255f ≈ 0.612 and 164f/255f ≈ 0.643.
     */
    public static final Color TEAL =
            new Color(25f/255f,156f/255f,164f/255f, 0.84f);

    public static final Color darkTeal =
            new Color(20f/255f,125f/255f,131f/255f, 0.84f);

    /**
     * Same RGB as TEAL, differing only in alpha (1.0 against 0.84). Change both together to keep
     * the pair matching.
     */
    public static final Color tealOpaque =
            new Color(25f/255f,156f/255f,164f/255f, 1.0f);

    /**
     * Same RGB as darkTeal, differing only in alpha (1 against 0.84). Keep the two in step.
     */
    public static final Color TEAL2 =
            new Color(20f/255f,125f/255f,131f/255f, 1f);

    /**
     * One float operand is enough to make the division floating point: 205 / 255f ≈ 0.804, whereas
     * 205 / 255 would be integer division and give 0.
     */
    public static final Color LIME =
            new Color(205 / 255f, 220 / 255f, 57 / 255f, 0.84f);

    public static final Color colorOrange =
            new Color(243/255f, 121/255f, 35/255f, 1f);

    /**
     * Static fields are initialized in textual order, so this must stay below colorOrange. If it
     * were moved above, brighten would run before colorOrange is assigned.
     */
    public static final Color brightOrange =
            ColorUtils.brighten(colorOrange, 1.5f);

    /**
     * From here the channels are written as integers up to 255, unlike the 0 to 1 floats passed to
     * new Color above. Don't mix the two scales when adding a color.
     */
    public static final Color colorPaleGreen =
            ColorUtils.fromRgba(214, 233, 185, 255);

    public static final Color colorOffWhite =
            ColorUtils.fromRgba(233, 229, 220, 255);

    public static final Color cream =
            ColorUtils.fromRgba(248, 244, 218, 255);

    public static final Color paleBlue =
            ColorUtils.fromRgba(163, 204, 255, 255);

    public static final Color DARK_GRAY =
            ColorUtils.fromRgba(64,64,64, 255);

    public static final Color lightGray =
            ColorUtils.fromRgba(210, 210, 210, 255);

    public static final Color colorHighlight =
            new Color(1f, 1f, 0.8f, 0.2f);

    public static final Color clearColor =
            new Color(0f,0f,0f,0f);

    public static final Color colorFaintWhite =
            new Color(1f,1f,1f,0.9f);

    public static final Color whiteFaint =
            new Color(1f,1f,1f,0.2f);

    public static final Color blackSoft =
            new Color(0f,0f,0f,0.9f);

    public static final Color charcoal =
            new Color(0.15f, 0.15f, 0.15f, 0.85f);

    public static final Color gray70 =
            new Color(0.7f, 0.7f, 0.7f, 1.0f);

    /**
     * Together with whiteFaint (0.2) and whiteFaint25 (0.25), this gives pure white at alpha steps
     * of 0.15, 0.2 and 0.25.
     */
    public static final Color whiteFaint15 =
            new Color(1f, 1f, 1f, 0.15f);

    public static final Color whiteFaint25 =
            new Color(1f, 1f, 1f, 0.25f);

    /**
     * The font and style fields are not final and start as null. Anything reading them before they
     * are assigned gets null.
     */
    public com.badlogic.gdx.graphics.g2d.b fontHuge;
    public com.badlogic.gdx.graphics.g2d.b fontBody;
    public com.badlogic.gdx.graphics.g2d.b fontMedium;
    public com.badlogic.gdx.graphics.g2d.b fontLabel;
    public com.badlogic.gdx.graphics.g2d.b fontButton;
    public com.badlogic.gdx.graphics.g2d.b fontCaption;
    public com.badlogic.gdx.graphics.g2d.b fontHeading;

    public com.badlogic.gdx.f.a.a.c.a_2 buttonStyle;
    public com.badlogic.gdx.f.a.a.c.a_2 buttonStyleSmall;
    public com.badlogic.gdx.f.a.a.c.a_2 labelRegular;
    public com.badlogic.gdx.f.a.a.c.a_2 labelSmall;
    public com.badlogic.gdx.f.a.a.c.a_2 labelTiny;
    public com.badlogic.gdx.f.a.a.c.a_2 labelMicro;
    public com.badlogic.gdx.f.a.a.c.a_2 labelNano;

    public com.badlogic.gdx.f.a.a.h.g mainTable;

    /**
     * Field initializers run at the start of every constructor, before its body, so creating a
     * Theme compiles both shader pairs right away. That needs a current GL context on the thread
     * doing it. ShaderProgram reports a failed compile through isCompiled() and getLog() instead
     * of throwing, so a bad shader file shows up only when it is drawn with.
     */
    public final ShaderProgram blackAndWhiteShader = new ShaderProgram(
            Gdx.e.b("shaders/bw.vsh"),
            Gdx.e.b("shaders/bw.fsh")
    );

    /**
     * Built right after blackAndWhiteShader, in declaration order. Both shaders belong to this
     * instance, so each new Theme compiles its own pair.
     */
    public final ShaderProgram transparencyFixShader = new ShaderProgram(
            Gdx.e.b("shaders/transparentfix.vsh"),
            Gdx.e.b("shaders/transparentfix.fsh")
    );

    private m[] regionBuffer;

    /**
     * None of the final fields from here down has an initializer, so Java requires each one to be
     * assigned exactly once on every constructor path. Adding a new final field will not compile
     * until the constructor sets it.
     */
    public final com.badlogic.gdx.graphics.g2d.m textureRegion01;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion02;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion03;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion04;
    public final com.badlogic.gdx.graphics.g2d.m[] textureRegionFrames01;
    public final com.badlogic.gdx.graphics.g2d.m[] textureRegionFrames02;
    public final l ninePatch01;
    public final l ninePatch02;
    public final l ninePatch03;
    public final l ninePatch04;
    public final com.badlogic.gdx.graphics.g2d.m[] textureRegionFrames03;
    public final RoadPiece buttonTitle;
    public final RoadPiece buttonSubtitle;
    public final RoadPiece button01;
    public final RoadPiece button02;
    public final RoadPiece button03;
    public final RoadPiece button04;
    public final RoadPiece button05;
    public final RoadPiece button06;
    public final RoadPiece button07;
    public final RoadPiece button08;
    public final RoadPiece button09;
    public final RoadPiece button10;
    public final RoadPiece button11;
    public final RoadPiece button12;
    public final RoadPiece button13;
    public final RoadPiece button14;
    public final RoadPiece button15;
    public final RoadPiece button16;
    public final RoadPiece button17;
    public final RoadPiece button18;
    public final RoadPiece button19;
    public final RoadPiece button20;
    public final RoadPiece button21;
    public final RoadPiece button22;
    public final RoadPiece button23;
    public final RoadPiece button24;
    public final RoadPiece button25;
    public final RoadPiece button26;
    public final RoadPiece button27;
    public final RoadPiece button28;
    public final RoadPiece button29;
    public final RoadPiece button30;
    public final RoadPiece button31;
    public final RoadPiece button32;
    public final RoadPiece button33;
    public final RoadPieceWrapper panel01;
    public final RoadPiece button34;
    public final RoadPiece button35;
    public final RoadPiece button36;
    public final RoadPiece button37;
    public final RoadPiece button38;
    public final RoadPieceWrapper panel02;
    public final RoadPiece button39;
    public final RoadPiece button40;
    public final RoadPiece button41;
    public final RoadPiece button42;
    public final RoadPieceWrapper panel03;
    public final RoadPiece button43;
    public final RoadPiece button44;
    public final RoadPiece button45;
    public final RoadPiece button46;
    public final RoadPiece button47;
    public final RoadPiece button48;
    public final RoadPiece button49;
    public final RoadPiece button50;
    public final RoadPiece button51;
    public final RoadPiece button52;
    public final RoadPiece button53;
    public final RoadPiece button54;
    public final RoadPiece button55;
    public final RoadPiece button56;
    public final RoadPiece button57;
    public final RoadPiece button58;
    public final RoadPiece button59;
    public final RoadPiece button60;
    public final RoadPiece button61;
    public final RoadPiece button62;
    public final RoadPiece button63;
    public final RoadPiece button64;
    public final RoadPiece button65;
    public final RoadPiece button66;
    public final RoadPiece button67;
    public final RoadPiece button68;
    public final RoadPiece button69;
    public final RoadPiece button70;
    public final RoadPiece button71;
    public final RoadPiece button72;
    public final RoadPiece button73;
    public final RoadPiece button74;
    public final RoadPiece button75;
    public final RoadPiece button76;
    public final RoadPiece button77;
    public final RoadPiece button78;
    public final RoadPiece button79;
    public final RoadPiece button80;
    public final RoadPiece button81;
    public final RoadPiece button82;
    public final RoadPiece button83;
    public final RoadPiece button84;
    public final RoadPiece button85;
    public final com.badlogic.gdx.graphics.g2d.m guiIconSmall;
    public final RoadPiece button86;
    public final RoadPiece button87;
    public final RoadPiece button88;
    public final RoadPiece button89;
    public final RoadType[] frames01;
    public final RoadType[] frames02;
    public final RoadType[] frames03;
    public final com.badlogic.gdx.graphics.g2d.m[] textureRegionFrames04;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion06;
    public final com.badlogic.gdx.graphics.g2d.m[] textureRegionFrames05;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion07;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion08;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion09;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion10;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion15;
    public final com.badlogic.gdx.graphics.g2d.m cornerRight;
    public final com.badlogic.gdx.graphics.g2d.m cornerLeft;
    public final l arrowLeftSmall;
    public final l arrowRightSmall;
    public final l arrowUpSmall;
    public final l arrowDownSmall;
    public final l[] ninePatches;
    public final com.badlogic.gdx.graphics.g2d.m[] textureRegionFrames06;
    public final com.badlogic.gdx.graphics.g2d.m roadLaneMarker;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion16;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion17;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion18;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion19;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion20;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion21;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion22;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion23;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion24;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion25;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion26;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion27;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion28;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion29;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion30;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion31;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion32;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion33;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion34;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion35;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion36;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion37;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion38;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion39;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion40;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion41;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion42;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion43;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion44;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion45;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion46;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion47;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion48;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion49;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion50;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion51;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion52;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion53;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion54;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion55;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion56;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion57;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion58;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion59;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion60;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion61;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion62;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion63;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion64;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion65;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion66;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion67;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion68;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion69;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion70;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion71;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion72;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion73;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion74;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion75;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion76;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion77;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion78;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion79;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion80;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion81;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion82;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion83;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion84;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion85;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion86;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion87;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion88;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion89;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion90;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion91;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion92;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion93;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion94;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion95;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion96;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion97;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion98;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion99;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion100;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion101;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion102;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion103;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion104;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion105;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion106;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion107;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion108;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion109;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion110;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion111;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion112;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion113;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion114;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion115;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion116;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion117;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion118;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion119;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion120;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion121;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion122;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion123;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion124;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion125;
    public final com.badlogic.gdx.graphics.g2d.m textureRegion126;

}
