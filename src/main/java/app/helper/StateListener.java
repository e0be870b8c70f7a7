/*
 * Callback pair for something to signal when it starts and when it finishes.
 */
package app.helper;

public interface StateListener
{
	public void onStart();
	public void onFinish();
}
