/*
 * Holds one colour shared across the whole class plus a large set of per-instance values of type
 * m, all in public final fields, so other code reads them directly rather than through methods.
 * Nothing here computes or changes anything. Whatever builds a Theme must give every final field
 * its value exactly once, and those references then stay fixed for that object's lifetime. The
 * colour is class-wide, while each m field belongs to one Theme object.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.m;

// Texture regions and colours used for drawing.
public class Theme {

    /**
     * libGDX Color takes red, green, blue and alpha as floats from 0 to 1. On an 8-bit scale these
     * channels come to about 205, 220 and 57, and the alpha of 0.84 (about 214 of 255) makes
     * anything drawn with it slightly see-through. The field is final, but Color keeps its
     * channels in public fields, so code that writes into LIME rather than into a copy changes the
     * colour for every user of the class.
     */
    public static final Color LIME = new Color (0.80392156862745f, 0.86274509803922f, 0.22352941176471f, 0.84f);

    /**
     * Each of these fields is public and final: callers read them directly, and Java requires a
     * final instance field to be assigned exactly once during construction, so none of them can be
     * pointed elsewhere afterwards.
     */
    public final m region001;
    public final m region002;
    public final m region003;
    public final m region004;
    /**
     * Fields are found by name, not by where they are declared; declaration order has no effect on
     * how these final fields are assigned or read.
     */
    public final m region006;
    public final m region005;
    public final m region007;
    public final m region008;
    public final m region009;
    public final m region010;
    public final m region011;
    public final m region012;
    public final m region013;
    public final m region014;
    public final m region015;
    public final m region016;
    public final m region017;
    public final m region018;
    public final m region019;
    public final m region020;
    public final m region021;
    public final m region022;
    public final m region023;
    public final m region024;
    public final m region025;
    public final m region026;
    public final m region027;
    public final m region028;
    public final m region029;
    public final m region030;
    public final m region031;
    public final m region032;
    public final m region033;
    public final m region034;
    public final m region035;
    public final m region036;
    public final m region037;
    public final m region038;
    public final m region039;
    public final m region040;
    public final m region041;
    public final m region042;
    public final m region043;
    public final m region044;
    public final m region045;
    public final m region046;
    public final m region047;
    public final m region048;
    public final m region049;
    public final m region050;
    public final m region051;
    public final m region052;
    public final m region053;
    public final m region054;
    public final m region055;
    public final m region056;
    public final m region057;
    public final m region058;
    public final m region059;
    public final m region060;
    public final m region061;
    public final m region062;
    public final m region063;
    public final m region064;
    public final m region065;
    public final m region066;
    public final m region067;
    public final m region068;
    public final m region069;
    public final m region070;
    public final m region071;
    public final m region072;
    public final m region073;
    public final m region074;
    public final m region075;
    public final m region076;
    public final m region077;
    public final m region078;
    public final m region079;
    public final m region080;
    public final m region081;
    public final m region082;
    public final m region083;
    public final m region084;
    public final m region085;
    public final m region086;
    public final m region087;
    public final m region088;
    public final m region089;
    public final m region090;
    public final m region091;
    public final m region092;
    public final m region093;
    public final m region094;
    public final m region095;
    public final m region096;
    public final m region097;
    public final m region098;
    public final m region099;
    public final m region100;
    public final m region101;
    public final m region102;
    public final m region103;
    public final m region104;
    /**
     * Unlike its neighbours, this field holds an array of m rather than a single value. Being
     * final fixes only which array the field refers to. Each slot of that array can still be read
     * or replaced through this reference, and its length is whatever the array was created with.
     */
    public final m[] regionList;
    public final m region106;
    public final m region107;
    public final m region108;
    public final m region109;
    public final m region110;
    public final m region115;
    /**
     * Read by name like the numbered fields around it; nothing in this class treats it differently
     * from them.
     */
    public final m backgroundRegion;
    public final m region112;
    public final m region113;
    public final m region114;
    public final m region116;
    public final m region117;
    public final m region118;
    public final m region119;
    public final m region120;
    public final m region121;
    public final m region122;
    public final m region123;
    public final m region124;
    public final m region125;
    public final m region126;
    public final m region127;
    public final m region128;
    public final m region129;
    public final m region130;
    public final m region131;
    public final m region132;
    public final m region133;
    public final m region134;
    public final m region135;
    public final m region136;
    public final m region137;
    public final m region138;
    public final m region139;
    public final m region140;
    public final m region141;
    public final m region142;
    public final m region143;
    public final m region144;
    public final m region145;
    public final m region146;
    public final m region147;
    public final m region148;
    public final m region149;
    public final m region150;
    public final m region151;
    public final m region152;
    public final m region153;
    public final m region154;
    public final m region155;
    public final m region156;
    public final m region157;
    public final m region158;
    public final m region159;
    public final m region160;
    public final m region161;
    public final m region162;
    public final m region163;
    public final m region164;
    public final m region165;
    public final m region166;
    public final m region167;
    public final m region168;
    public final m region169;
    public final m region170;
    public final m region171;
    public final m region172;
    public final m region173;
    public final m region174;
    public final m region175;
    public final m region176;
    public final m region177;
    public final m region178;
    public final m region179;
    public final m region180;
    public final m region181;
    public final m region182;
    public final m region183;
    public final m region184;
    public final m region185;
    public final m region186;
    public final m region187;
    public final m region188;
    /**
     * Like every field above, this one has no initialiser of its own, so its value comes only from
     * whatever constructs the Theme.
     */
    public final m region189;
    public final m region190;
    public final m region191;
    public final m region192;
    public final m region193;
    public final m region194;
    public final m region195;
    public final m region196;
    public final m region197;
    public final m region198;
    public final m region199;
    public final m region200;
    public final m region201;
    public final m region202;
    public final m region203;
    public final m region204;
    public final m region205;
    public final m region206;
    public final m region207;
    public final m region208;
    public final m region209;
    public final m region210;
    public final m region211;
    public final m region212;
    public final m region213;
    public final m region214;
    public final m region215;
    public final m region216;
    public final m region217;
    public final m region218;
    public final m region219;
    public final m region220;
    public final m region221;
    public final m region222;
    public final m region223;
    public final m region224;
    public final m region225;
    public final m region226;
    public final m region227;
    public final m region228;
    public final m region229;
    public final m region230;
    public final m region231;
    public final m region232;
    public final m region233;
    public final m region234;
    public final m region235;
    public final m region236;
    public final m region237;
    /**
     * With this one, the class declares 238 instance fields: 237 hold a single m and one,
     * regionList, holds an array. Any further final field must also be assigned wherever a Theme
     * is constructed, or compilation fails.
     */
    public final m region238;
}
