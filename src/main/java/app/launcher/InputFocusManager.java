/*
 * Keeps the single focused FocusTarget for the process and forwards text input to it. A switch
 * asks the old holder to release and the new one to accept before any callback runs.
 */
package app.launcher;

/**
 * 输入焦点管理，用于保存当前获得焦点的可编辑控件，提供输入法事件转向
 */

public final class InputFocusManager {

	private static InputFocusManager instance;
	private FocusTarget focused;
	
	public static InputFocusManager getInstance()
	{
		if (instance == null)
			instance = new InputFocusManager();
		return instance;
	}
	
	public static void destroyInstance()
	{
		if (instance != null)
		{
			instance.focused = null;
			instance = null;
		}
	}
	
	public FocusTarget getFocused()
	{
		return focused;
	}
	
	/**
	 * 
	 * 激活目标为焦点对象
	 *
	 * @param target 新的焦点对象
	 * @return 如果成功返回 true
	 */
	public boolean requestFocus(FocusTarget target)
	{
		if (target == null)
			return false;
		
		// Asking again for the current holder succeeds without firing any callbacks.
		if (target == focused)
			return true;
		
		if (focused != null)
		{
			if (!focused.canReleaseFocus())
			{
				// 当前焦点对象不允许释放焦点
				return false;
			}
			
			if (!target.canAcquireFocus())
			{
				// 当前对象不需要焦点，或不具备获取焦点权利
				return false;
			}
			
			FocusTarget prev = focused;
			// Focus is cleared before onFocusLost, so the callback already sees no holder through
			// getFocused.
			focused = null;
			prev.onFocusLost();
		}
		else
		{
			if (!target.canAcquireFocus())
			{
				// 当前对象不需要焦点，或不具备获取焦点权利
				return false;
			}
		}
		
		focused = target;
		focused.onFocusGained();
		
		return true;
	}
	/**
	 * 移除制定目标的焦点
	 * @param target
	 * 要移除焦点的显示目标
	 * @return
	 * 是否成功移除当前焦点
	 */
	public boolean releaseFocus(FocusTarget target)
	{
		if (target == null || target != focused)
			return false;
		
		if (target.canReleaseFocus())
		{
			focused = null;
			target.onFocusLost();
		}
		else
			return false;
		return true;
	}
	
	/**
	 * 给被编辑项赋值
	 * @param text
	 */
	public void setText(String text)
	{
		// Null or empty text is ignored, which keeps FocusTarget.setText's non-empty contract.
		if (focused != null && text != null && text.length() > 0)
		{
			focused.setText(text);
		}
	}
	
	/**
	 * 清空编辑内容
	 */
	public void clearText()
	{
		if (focused != null)
			focused.clearText();
	}
	public String getText()
	{
		String ret = null;
		if (focused != null)
			ret = focused.getText();
		// Never returns null: when there is no holder or the holder's text is null, it returns an
		// empty string.
		return ret != null ? new String(ret) : "";
	}
}
