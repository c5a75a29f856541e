/*
 * Unpacks network response objects. A response of exactly the requested class is returned as is;
 * anything else is cast to ListModel and read for its list, its first item or its total.
 */
package cn.ralravan.football.utils;

import cn.ralravan.football.net.model.base.ListModel;

public class ModelUtils {

	public static <T> T getModelFromResponse(Object resp, Class<T> clazz) {
		T ret = null;

		if (resp == null) {
			ret = null;
		} else if (resp.getClass() == clazz) {
			ret = (T) resp;
		} else {
			ListModel<T> list = (ListModel<T>) resp;
			T[] models = list.getList();
			// A null or empty list gives null.
			if (models != null && models.length > 0) {
				ret = models[0];
			}
		}
		return ret;
	}

	public static <T> T[] getModelListFromResponse(Object resp, Class<T> clazz) {
		T[] ret = null;
		if (resp != null) {
			ListModel<T> list = (ListModel<T>) resp;
			ret = list.getList();
		}
		return ret;
	}

	public static int getModelTotalFromResponse(Object resp) {
		int ret = 0;
		if (resp != null) {
			ListModel list = (ListModel) resp;
			ret = list.getTotal();
		}
		return ret;
	}

}
