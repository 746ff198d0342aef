// Replaces the Anvils library's SubCommand annotation: marks a sub-command method of an executor.
package nezu.anvils.cmd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubCommand {
	String cmd();
	String usage() default "";
	boolean showOnTab() default false;
	String perm() default "";
	boolean onlyPlayers() default false;
	int argsLength() default 1;
}
