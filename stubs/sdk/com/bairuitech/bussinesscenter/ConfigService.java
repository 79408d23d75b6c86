// Stand-in for the AnyChat call-center demo's settings store (com.bairuitech.bussinesscenter.ConfigService):
// each ConfigEntity field is read from the SharedPreferences file "anychat_config" under its own name,
// the field's initial value being the default.
package com.bairuitech.bussinesscenter;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

public class ConfigService {
	public static ConfigEntity LoadConfig(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("anychat_config", Context.MODE_PRIVATE);
		ConfigEntity entity = new ConfigEntity();
		try {
			for (Field field : ConfigEntity.class.getFields()) {
				field.setInt(entity, prefs.getInt(field.getName(), field.getInt(entity)));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return entity;
	}
}
