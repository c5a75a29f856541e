package cn.ralravan.football.utils;

public class ArrayUtils {
	/**
	 * 在数组中查找是否含有value。有，则返回value所在的index; 无，则返回-1
	 * 
	 * @param arrays
	 * @param value
	 * @return
	 */
	public static int search(Object[] arrays, Object value) {
		// A null array gives -1. The first element equal to value wins.
		if (arrays != null) {
			for (int i = 0; i < arrays.length; i++) {
				if (arrays[i].equals(value)) {
					return i;
				}
			}
		}
		return -1;
	}
}
