package app.launcher;

/**
 * 
 * 焦点对象
 *
 */

public interface FocusTarget {

	/**
	 * 获取到焦点后激发
	 */
	public void onFocusGained();
	
	/**
	 * 失去焦点后激发
	 */
	public void onFocusLost();
	
	/**
	 * 
	 * 获取焦点对象的文本内容（可编辑状态）
	 */
	public String getText();
	
	/**
	 * 
	 * 插入文本内容
	 *
	 * @param text 非空字符串
	 */
	public void setText(String text);
	
	/**
	 * 保证焦点性质符合 target 时返回 true，不然返回 false
	 */
	public boolean canAcquireFocus();
	
	/**
	 * 允许释放焦点时返回 true
	 */
	public boolean canReleaseFocus();
	
	/**
	 * 
	 * 清空对象包含的内容
	 *
	 */
	public void clearText();
}
