/*
 * When the tween event fires, touch is turned back on in three places: the home, the UI stage's
 * input blocking and the action node itself.
 */
package app.launcher;

class TouchEnableListener implements TweenListener {
    final ActionNode actionNode;

    TouchEnableListener(ActionNode actionNode) {
        this.actionNode = actionNode;
    }

    @Override
    public void onTweenEvent(Node node, Object obj) {
        this.actionNode.getHome().enableTouch();
        UIStage.getInstance().setInputBlocked(false);
        this.actionNode.setTouchEnabled(true);
    }
}
