/*
 * Maps JSON to objects and back by reflection. toObject builds the instance through its
 * no-argument constructor, walks its class chain up to Object and fills each annotated non-static
 * field through convert. convert coerces strings, numbers and booleans, recurses into toObject for
 * nested objects and into readList for lists. On the writing side, toJsonValue calls writeFields,
 * which walks the same chain, puts each non-null annotated field and flattens transparent fields
 * into the same JSONObject.
 */
package com.pribedor.library.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON与实体之间的转换，按@JsonField指定的名称映射字段（包括父类的字段）。
 * Fields without @JsonField or @JsonTransparent are ignored; a key that is missing, null or of the
 * wrong kind leaves the field at its default. A @JsonTransparent field is read from and written to
 * the same JSON node as its owner. Entities need a no-argument constructor.
 */
public class JsonHelper {

	public static <T> T toObject(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			// getDeclaredConstructor together with setAccessible also accepts a private
			// no-argument constructor.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T object = constructor.newInstance();
			// Starting at clazz and stopping before Object covers the fields declared in every
			// superclass.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					Object value;
					if (field.isAnnotationPresent(JsonTransparent.class)) {
						// The same JSON object is passed down, so the nested entity reads its keys
						// from the owner's level.
						value = toObject(json, field.getType());
					} else if (field.isAnnotationPresent(JsonField.class)) {
						value = convert(json.opt(field.getAnnotation(JsonField.class).value()),
								field.getType(), field.getGenericType());
					} else {
						continue;
					}
					// A null result leaves the field as the constructor left it.
					if (value != null) {
						field.setAccessible(true);
						field.set(object, value);
					}
				}
			}
			return object;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(clazz.getName() + " has no no-argument constructor", e);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		} catch (InvocationTargetException e) {
			// The constructor's own exception is unwrapped here.
			throw new IllegalArgumentException(e.getCause());
		}
	}

	/**
	 * An element that cannot be converted is stored as null, so the list keeps the array's length
	 * and indexes.
	 */
	public static <T> List<T> toList(JSONArray json, Class<T> clazz) throws JSONException {
		return readList(json, clazz);
	}

	public static JSONArray toJSONArray(List<?> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (Object item : list) {
			array.put(toJsonValue(item));
		}
		return array;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> readList(JSONArray json, Class<T> clazz) {
		List<T> list = new ArrayList<T>(json.length());
		for (int i = 0; i < json.length(); i++) {
			list.add((T) convert(json.opt(i), clazz, clazz));
		}
		return list;
	}

	/**
	 * Turns a raw JSON value into the given type; null when it cannot.
	 */
	private static Object convert(Object raw, Class<?> type, Type genericType) {
		if (raw == null || raw == JSONObject.NULL) {
			return null;
		}
		// An Integer for an Integer field, or a JSONObject for a JSONObject field, is used as is.
		// A primitive class never matches here, because raw values are boxed.
		if (type.isInstance(raw)) {
			return raw;
		}
		if (type == String.class) {
			// Any other value, such as 12 or a nested object, becomes its text.
			return raw.toString();
		}
		if (type == boolean.class || type == Boolean.class) {
			if (raw instanceof Boolean) {
				return raw;
			}
			// Boolean.valueOf gives true only for "true", ignoring case, so "yes" becomes false,
			// while a number gives null.
			return raw instanceof String ? Boolean.valueOf((String) raw) : null;
		}
		// boolean was handled above, so isPrimitive here covers the numeric primitives and char;
		// char falls through to null.
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			// For example, raw " 42 " trims to BigDecimal 42 and an int field gets 42, while "4.7"
			// gives 4 because intValue truncates.
			Number number = toNumber(raw);
			if (number == null) {
				return null;
			}
			if (type == int.class || type == Integer.class) {
				return number.intValue();
			} else if (type == long.class || type == Long.class) {
				return number.longValue();
			} else if (type == double.class || type == Double.class) {
				return number.doubleValue();
			} else if (type == float.class || type == Float.class) {
				return number.floatValue();
			} else if (type == short.class || type == Short.class) {
				return number.shortValue();
			} else if (type == byte.class || type == Byte.class) {
				return number.byteValue();
			}
			return null;
		}
		if (List.class.isAssignableFrom(type)) {
			// A List<Item> field reads each element as an Item. A raw List keeps the JSON elements
			// as they are, because Object accepts any of them.
			return raw instanceof JSONArray ? readList((JSONArray) raw, elementType(genericType)) : null;
		}
		// Any other type is treated as an entity, so a string or number offered for it gives null.
		return raw instanceof JSONObject ? toObject((JSONObject) raw, type) : null;
	}

	private static Number toNumber(Object raw) {
		if (raw instanceof Number) {
			return (Number) raw;
		}
		try {
			// BigDecimal rejects empty text and words, so "abc" gives null instead of an
			// exception.
			return new BigDecimal(raw.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * E of a List<E> field; Object for a raw List.
	 */
	private static Class<?> elementType(Type genericType) {
		if (genericType instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				return (Class<?>) arg;
			}
			if (arg instanceof ParameterizedType) {
				// For List<List<X>> this yields List, so each inner array becomes a list of raw
				// JSON values.
				return (Class<?>) ((ParameterizedType) arg).getRawType();
			}
		}
		return Object.class;
	}

	private static Object toJsonValue(Object value) throws JSONException {
		if (value == null) {
			// A null list element is written as JSONObject.NULL so positions stay aligned;
			// writeFields skips null fields instead.
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		if (value instanceof List) {
			return toJSONArray((List<?>) value);
		}
		// Any other object is treated as an entity; one with no annotated fields becomes {}.
		JSONObject json = new JSONObject();
		writeFields(value, json);
		return json;
	}

	private static void writeFields(Object object, JSONObject json) throws JSONException {
		try {
			for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					boolean transparent = field.isAnnotationPresent(JsonTransparent.class);
					JsonField jsonField = field.getAnnotation(JsonField.class);
					if (!transparent && jsonField == null) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(object);
					if (value == null) {
						// Null fields are left out, so reading the output back leaves them at
						// their defaults.
						continue;
					}
					if (transparent) {
						// The value is written into the same JSON object, matching how toObject
						// reads a transparent field. A key written twice is overwritten, so the
						// later field wins.
						writeFields(value, json);
					} else {
						json.put(jsonField.value(), toJsonValue(value));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
