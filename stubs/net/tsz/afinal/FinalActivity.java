// Stand-in for afinal's FinalActivity, written from the app's callers (BaseActivity and its subclasses).
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import net.tsz.afinal.annotation.view.ViewInject;

/** setContentView 之后为 @ViewInject 字段赋值并绑定点击方法 */
public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initInjectedView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initInjectedView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initInjectedView();
	}

	private void initInjectedView() {
		// 当前类及其父类 (到 FinalActivity 为止) 的字段
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				// Only click handlers are bound here. afinal's ViewInject also names long-click,
				// item-click and select handlers, which its FinalActivity binds.
				if (view != null && inject.click().length() > 0)
					view.setOnClickListener(new MethodClick(inject.click()));
			}
		}
	}

	/** 点击时按名字反射调用 activity 的 public 方法 name(View) */
	private class MethodClick implements View.OnClickListener {
		private final String name;

		MethodClick(String name) {
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			try {
				FinalActivity.this.getClass().getMethod(name, View.class).invoke(FinalActivity.this, v);
			} catch (InvocationTargetException e) {
				Throwable t = e.getCause();
				if (t instanceof RuntimeException)
					throw (RuntimeException) t;
				if (t instanceof Error)
					throw (Error) t;
				throw new RuntimeException(t);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
