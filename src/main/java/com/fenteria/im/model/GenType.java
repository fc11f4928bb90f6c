/*
 * Reads the runtime generic superclass to get its type arguments and raw type, then sets up a
 * value animator with a linear interpolator, a custom evaluator and an end listener.
 */
package com.fenteria.im.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenType<T> {

	public void getContext() {
		// Only a subclass declared with concrete type arguments, such as an anonymous new
		// GenType<String>(){}, gives a ParameterizedType here; a plain new GenType<T>() has Object
		// as superclass and skips the block.
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) type;
			Type[] params = pt.getActualTypeArguments();
			for (Type r : params) {
				Class<T> cls = (Class<T>) r;
			}
			Type rawType = pt.getRawType();
			Class<T> cls = (Class<T>) rawType;
		}

		ValueAnimator value = new ValueAnimator();
		value.setObjectValues();
		value.setInterpolator(new LinearInterpolator());
		value.setEvaluator(new TypeEvaluator() {

			@Override
			public Object evaluate(float fraction, Object startValue,
					Object endValue) {
				return null;
			}
		});
		
		value.addListener(new AnimatorListenerAdapter(){
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				
			}
		});
	}

	public static <TT> void staticMethod(TT t) {
		GenType<TT> genType = new GenType<TT>();
		GenType<TT> other = new GenType<TT>();
	}
}
