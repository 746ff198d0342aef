// Replaces the Anvils library's string tag.
package nezu.anvils.nbt;

public class CustomNbtTagString {
	private final String value;

	public CustomNbtTagString(String value) {
		this.value = value;
	}

	public String asString() {
		return value;
	}
}
