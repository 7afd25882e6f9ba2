// Stand-in for the support library's android.support.annotation.NonNull (not served on any registry
// reached here): marks a value that is never null; it changes nothing at run time.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
