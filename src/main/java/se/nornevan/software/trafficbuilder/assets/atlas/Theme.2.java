/*
 * Groups the colours and object references that other code reads from a theme object: two static
 * colours shared by every user of the class, and a long run of public final instance fields,
 * mostly of type m, along with m arrays and sprite selectors. The static colours exist once for
 * the whole class, while each Theme instance carries its own set of the other fields. Every
 * instance field is final, so each must be assigned exactly once while the object is constructed,
 * and no reference can be swapped afterwards. Callers read the fields directly, with no getters in
 * between.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.m;

// Colour constants of the theme and the texture regions and selectors it keeps for its widgets.
public class Theme
{
	/**
	 * Built from red, green, blue and alpha floats in the 0 to 1 range, and alpha 1f makes it
	 * fully opaque. Only the reference is final. Color is a mutable libGDX object, so calling one
	 * of its setters here would change the colour for every piece of code that reads this
	 * constant.
	 */
	public final static Color    TEAL2           = new Color( 0.078431375f, 0.49019608f , 0.5137255f , 1f  );
	/**
	 * Alpha is 0.84f, so unlike TEAL2 this colour is partly transparent. With the usual
	 * source-alpha blending, a pixel drawn in it keeps 84 percent of LIME and 16 percent of
	 * whatever lies beneath. Like TEAL2, it is shared and mutable through its setters.
	 */
	public final static Color    LIME            = new Color( 0.8039216f  , 0.8627451f  , 0.22352941f, 0.84f );

	/**
	 * Each m field is public and final, so any code holding a Theme can read it but none can
	 * reassign it. Java requires each final field to be definitely assigned by the end of every
	 * constructor, so leaving one out fails compilation rather than leaving it null. The
	 * blank-line blocks that follow are layout only and carry no ordering rule.
	 */
	public final m               region1         ;
	public final m               region2         ;
	public final m               region3         ;
	public final m               region4         ;
	public final m               region5         ;
	public final m               region6         ;
	public final m               region7         ;
	public final m               region8         ;
	public final m               region9         ;
	public final m               region10        ;
	public final m               region11        ;
	public final m               region12        ;
	public final m               region13        ;
	public final m               region14        ;
	public final m               region15        ;
	public final m               region16        ;
	public final m               region17        ;
	public final m               region18        ;
	public final m               region19        ;
	public final m               region20        ;

	public final m               region21        ;
	public final m               region22        ;
	public final m               region23        ;
	public final m               region24        ;
	public final m               region25        ;
	public final m               region26        ;
	public final m               region27        ;
	public final m               region28        ;
	public final m               region29        ;
	public final m               region30        ;
	public final m               region31        ;
	public final m               region32        ;
	public final m               region33        ;
	public final m               region34        ;
	public final m               region35        ;
	public final m               region36        ;
	public final m               region37        ;
	public final m               region38        ;
	public final m               region39        ;
	public final m               region40        ;
	public final m               region41        ;
	public final m               region42        ;
	public final m               region43        ;
	public final m               region44        ;
	public final m               region45        ;
	public final m               region46        ;
	public final m               region47        ;
	public final m               region48        ;
	public final m               region49        ;
	public final m               region50        ;

	public final m               region51        ;
	public final m               region52        ;
	public final m               region53        ;
	public final m               region54        ;
	public final m               region55        ;
	public final m               region56        ;
	public final m               region57        ;
	public final m               region58        ;
	public final m               region59        ;
	public final m               region60        ;
	public final m               region61        ;
	public final m               region62        ;
	public final m               region63        ;
	public final m               region64        ;
	public final m               region65        ;
	public final m               region66        ;
	public final m               region67        ;
	public final m               region68        ;
	public final m               region69        ;
	public final m               region70        ;
	public final m               region71        ;
	public final m               region72        ;
	public final m               region73        ;
	public final m               region74        ;
	public final m               region75        ;
	public final m               region76        ;
	public final m               region77        ;
	public final m               region78        ;
	public final m               region79        ;
	public final m               region80        ;

	public final m               region81        ;
	public final m               region82        ;
	public final m               region83        ;
	public final m               region84        ;
	public final m               region85        ;
	public final m               region86        ;
	public final m               region87        ;
	public final m               region88        ;
	public final m               region89        ;
	public final m               region90        ;
	public final m               region91        ;
	public final m               region92        ;
	public final m               region93        ;
	public final m               region94        ;
	public final m               region95        ;
	public final m               region96        ;
	public final m               region97        ;
	public final m               region98        ;
	public final m               region99        ;
	public final m               region100       ;
	public final m               region101       ;
	public final m               region102       ;
	public final m               region103       ;
	public final m               region104       ;
	public final m               region105       ;
	public final m               region106       ;
	public final m               region107       ;
	public final m               region108       ;
	public final m               region109       ;
	public final m               region110       ;

	public final m               region111       ;
	public final m               region112       ;
	public final m               region113       ;
	public final m               region114       ;
	public final m               region115       ;
	public final m               region116       ;

	public final m               region117       ;
	public final m               region118       ;
	public final m               region119       ;
	public final m               region120       ;
	public final m               region121       ;
	public final m               region122       ;
	public final m               region123       ;
	public final m               region124       ;
	public final m               region125       ;
	public final m               region126       ;
	public final m               region127       ;
	public final m               region128       ;
	public final m               region129       ;
	public final m               region130       ;
	public final m               region131       ;
	public final m               region132       ;

	public final m               region133       ;
	public final m               region134       ;
	public final m               region135       ;
	public final m               region136       ;
	public final m               region137       ;
	public final m               region138       ;
	public final m               region139       ;
	public final m               region140       ;
	public final m               region141       ;
	public final m               region142       ;
	public final m               region143       ;
	public final m               region144       ;
	public final m               region145       ;

	/**
	 * Each of these three lines pairs an m array with a single m field. final fixes only the array
	 * reference. The array's length is whatever the assigned array has, and its elements can still
	 * be replaced by any caller because the array itself is exposed.
	 */
	public final m[]             regions146      ; public final m region147 ;

	/**
	 * Indexing any of these arrays outside 0 to length minus 1 throws
	 * ArrayIndexOutOfBoundsException. If an empty array were assigned, every index would fail, so
	 * readers that pick an element by index depend on the length of the array actually assigned.
	 */
	public final m[]             regions148      ; public final m region149 ;
	public final m[]             regions150      ; public final m region151 ;

	public final m               region152       ;
	public final m               region153       ;
	public final m               region154       ;
	public final m               region155       ;
	public final m               region156       ;
	public final m               region157       ;

	public final m               region158       ;
	public final m               region159       ;
	public final m               region160       ;
	public final m               region161       ;

	public final m               region162       ;
	public final m               region163       ;
	public final m               region164       ;
	public final m               region165       ;
	public final m               region166       ;
	public final m               region167       ;

	public final m               region168       ;
	public final m               region169       ;
	public final m               region170       ;
	public final m               region171       ;
	public final m               region172       ;
	public final m               region173       ;
	public final m               region174       ;

	/**
	 * This is the only array declared on a line of its own, with no paired single field. The same
	 * rules hold as for regions146: the reference is fixed, but the elements stay writable and the
	 * length is unchecked.
	 */
	public final m[]             regions175      ;

	public final m               region176       ;
	public final m               region177       ;
	public final m               region178       ;
	public final m               region179       ;
	public final m               region180       ;
	public final m               region181       ;

	/**
	 * The four selector fields sit where region182 to region185 would fall in the numbering, so
	 * the gap in the numbers is not missing m fields. spriteSelector, enabledDrawable and
	 * disabledDrawable share the declared type SpriteSelector. Any of them can be assigned to a
	 * SpriteSelector variable without a cast.
	 */
	public final SpriteSelector  spriteSelector  ;
	public final SpriteSelector enabledDrawable  ;
	public final SpriteSelector disabledDrawable ;
	/**
	 * selector is declared with its own type, SwitchableSpriteSelector, unlike the three fields
	 * above it. Like them, it is final, so it must be assigned in every constructor and cannot be
	 * replaced later.
	 */
	public final SwitchableSpriteSelector selector ;

	/**
	 * Numbering resumes at region186 after the selectors. These fields follow the same final,
	 * public, assign-once rules as the m fields earlier in the class.
	 */
	public final m               region186       ;
	public final m               region187       ;
	public final m               region188       ;
	public final m               region189       ;
	public final m               region190       ;
	public final m               region191       ;
	public final m               region192       ;
	public final m               region193       ;
	public final m               region194       ;
	public final m               region195       ;
	public final m               region196       ;
	public final m               region197       ;
	public final m               region198       ;
	public final m               region199       ;
	public final m               region200       ;
	public final m               region201       ;
	public final m               region202       ;
	public final m               region203       ;
	public final m               region204       ;
	public final m               region205       ;
	public final m               region206       ;
	public final m               region207       ;
	public final m               region208       ;
	public final m               region209       ;
	public final m               region210       ;
	public final m               region211       ;
	public final m               region212       ;
	public final m               region213       ;
	public final m               region214       ;

	/**
	 * Three separate declarations share this line, each repeating public final m. Each one must be
	 * assigned individually, exactly like a field declared on its own line.
	 */
	public final m               region215       ; public final m region216 ; public final m region217 ;

	public final m               region218       ;
	public final m               region219       ;
	public final m               region220       ;
	public final m               region221       ;
	public final m               region222       ;
	public final m               region223       ;

	public final m               region224       ;
	public final m               region225       ;
	public final m               region226       ;
	public final m               region227       ;
	public final m               region228       ;
	/**
	 * region230 trails region229 on the same line as a separate declaration. It belongs to this
	 * block only visually and has no tie to region229 beyond its position.
	 */
	public final m               region229       ; public final m region230 ;

	public final m               region231       ;
	public final m               region232       ;
	public final m               region233       ;
	public final m               region234       ;
	public final m               region235       ;
	public final m               region236       ;
	/**
	 * This is the last field of the class. Any field added after it must also be final-assigned in
	 * every constructor, or the class no longer compiles.
	 */
	public final m               region237       ;
}
