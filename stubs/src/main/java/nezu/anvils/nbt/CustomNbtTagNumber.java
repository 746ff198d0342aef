// Replaces the Anvils library's number tag.
package nezu.anvils.nbt;

public class CustomNbtTagNumber {
	private final int value;

	public CustomNbtTagNumber(int value) {
		this.value = value;
	}

	public int asInt() {
		return value;
	}
}
