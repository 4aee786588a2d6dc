/*
 * Pairs a location callback with a timestamp and a boolean flag. Equality and hashing look at the
 * callback alone, so two entries with the same callback but different times or flags count as
 * equal and collide in hash-based collections.
 */
package app.launcher;

public class CacheEntry {
	long time;
	public LocationCallback data;
	Boolean flag;

	public CacheEntry(long timeStamp, float lifetime, LocationCallback dataP, String key, boolean isTarget) {
		time = timeStamp;
		data = dataP;
		flag = isTarget;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only data, matching equals; a null callback gives 31 * 1 + 0 = 31.
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		CacheEntry other = (CacheEntry) obj;
		if (data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!data.equals(other.data)) {
			return false;
		}
		return true;
	}

}
