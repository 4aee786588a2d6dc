/*
 * Runs every active Action once per frame, grouped by target Node, with one pooled TargetActions
 * entry per target. addAction retains and starts an action, update steps each unpaused entry and
 * removes finished actions, and the remove methods stop and release actions and drop empty
 * entries. Listeners can trigger a removal from inside a step, so update records the entry and
 * action it is working on in currentElement and TargetActions.currentAction. The removal code then
 * keeps that action alive with an extra retain and postpones deleting the entry until update is
 * done with it.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class ActionManager implements Disposable {

    /**
     * Targets in the order their first action started, so update() steps actions in start order
     * (a transition's finishing callback runs after the incoming screen's same-length move).
     * update() and removeAllActions() walk a copy, since they delete entries while looping.
     */
    private final Map<Node, TargetActions> targets = Collections.synchronizedMap(new LinkedHashMap<Node, TargetActions>());
    /**
     * The entry update() is walking, or null outside update. Removals aimed at this entry set
     * pendingRemoval instead of deleting it.
     */
    private TargetActions currentElement;
    /**
     * pendingRemoval is reset for each entry in update(). disposed lets dispose() run its cleanup
     * only once.
     */
    private boolean pendingRemoval, disposed;

    public int getNumberOfRunningActions(Node target) {
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            return targetActions.actions.size();
        }
        return 0;
    }

    public Action getActionByName2(Node target, String name) {
        // Null and empty names are rejected. The first action in start order whose name matches is
        // returned.
        if (name == null || name.length() <= 0) {
            throw new UiException("Action name must be non-nil.");
        }
        Action action;
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            final int len = targetActions.actions.size();
            for (int i = 0; i < len; ++i) {
                action = targetActions.actions.get(i);
                if (action.getName() != null && name.equals(action.getName())) {
                    return action;
                }
            }
            // The not-found error is logged only when the target has an entry; an unknown target
            // returns null without a log.
            AppContext.app.error("ActionManager", "getActionByName(name = " + name + "): Action not found");
        }
        return null;
    }

    public Action getActionByTag2(Node target, int tag) {
        // -1 is the tag Action.reset gives every action, so it cannot pick out one.
        if (tag == -1) {
            throw new UiException("Action tag must be valid value.");
        }
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            Action action;
            final int len = targetActions.actions.size();
            for (int i = 0; i < len; ++i) {
                action = targetActions.actions.get(i);
                if (action.getTag() == tag) {
                    return action;
                }
            }
            AppContext.app.error("ActionManager", "getActionByTag(tag = " + tag + "): Action not found");
        }
        return null;
    }

    @Override
    public void dispose() {
        if (!disposed) {
            removeAllActions();
            disposed = true;
        }
    }

    public void pauseTarget(Node target) {
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            // Only an existing entry changes. Pausing a target with no actions has no effect, and
            // a later addAction uses its own paused argument.
            targetActions.paused = true;
        }
    }

    public void resumeTarget(Node target) {
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            targetActions.paused = false;
        }
    }

    public void addAction(Action action, Node target, boolean paused) {
        if (action == null) {
            throw new UiException("Action must be non-nil.");
        }
        if (target == null) {
            throw new UiException("Target must be non-nil.");
        }

        TargetActions targetActions = targets.get(target);
        if (targetActions == null) {
            targetActions = Pools.obtain(TargetActions.class);
            // The paused flag applies only when the entry is created; adding to an existing entry
            // keeps that entry's paused state.
            targetActions.paused = paused;
            targetActions.target = target;
            targets.put(target, targetActions);
        } else {
            // The same instance twice on one target throws. The check looks only at this target's
            // list.
            if (targetActions.actions.contains(action)) {
                throw new UiException("Action already running");
            }
        }
        // The retain and the list insert come before startWithTarget, so an onStart listener that
        // removes the action finds it in the list, and removeActionAt's release balances this
        // retain.
        action.retain();
        targetActions.actions.add(action);
        action.startWithTarget(target);

        UIStage.getInstance().requestRender();
    }

    public void removeAction(Action action) {
        if (action == null) {
            return;
        }
        // The lookup uses the original target, which stop() leaves in place.
        Node target = action.getOriginalTarget();
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            // An action that is not in the list is ignored without a log.
            int i = targetActions.actions.indexOf(action);
            if (i >= 0) {
                removeActionAt(i, targetActions);
            }
        } else
            AppContext.app.error("ActionManager", "removeAction: Target not found");
    }

    public void removeActionByName(Node target, String name) {
        if (target == null) {
            throw new UiException("Target must be non-nil.");
        }
        if (name == null || name.length() <= 0) {
            throw new UiException("Action name must be non-nil.");
        }
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            final int len = targetActions.actions.size();
            Action action;
            for (int i = 0; i < len; ++i) {
                action = targetActions.actions.get(i);
                // Only the first match is removed. The loop must stop here because removal shifts
                // the later indices and len is now stale.
                if (action.getName() != null && action.getName().equals(name) && (action.getOriginalTarget() == target)) {
                    removeActionAt(i, targetActions);
                    break;
                }
            }
        }
    }

    public void removeActionByTag(Node target, int tag) {
        if (target == null) {
            throw new UiException("Target must be non-nil.");
        }
        if (tag == -1) {
            throw new UiException("Action tag must be valid value.");
        }
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            Action action;
            final int len = targetActions.actions.size();
            for (int i = 0; i < len; ++i) {
                action = targetActions.actions.get(i);
                if (action.getTag() == tag && action.getOriginalTarget() == target) {
                    removeActionAt(i, targetActions);
                    break;
                }
            }
        }
    }

    public void removeAllActionsFromTarget(Node target) {
        if (target == null)
            return;
        TargetActions targetActions = targets.get(target);
        if (targetActions != null) {
            // If update() is in the middle of stepping one of these actions, that action gets an
            // extra retain and the removed flag, so the release update() does after step()
            // balances it and the object stays valid until then.
            if (targetActions.actions.contains(targetActions.currentAction) && !targetActions.currentActionRemoved) {
                targetActions.currentAction.retain();
                targetActions.currentActionRemoved = true;
            }
            // Each action is stopped, which fires onStop, and gives up the manager's retain. The
            // list is then cleared in one go.
            for (Action action : targetActions.actions) {
                action.stop();
                action.release();
            }
            targetActions.actions.clear();
            // An entry that update() is still walking is deleted by update() at the end of its
            // turn.
            if (currentElement == targetActions)
                pendingRemoval = true;
            else
                deleteTargetEntry(targetActions);
        }
    }

    public void removeAllActions() {
        // Walks a snapshot because each call may remove its entry from the map.
        for (TargetActions entry : targets.values().toArray(new TargetActions[0])) {
            removeAllActionsFromTarget(entry.target);
        }
    }

    public void update(float dt) {
        boolean isStepped = false;
        // Works on a snapshot, so entries added during this pass are first stepped in the next
        // pass and removals cannot break the loop.
        for (TargetActions element : targets.values().toArray(new TargetActions[0])) {
            // An entry deleted earlier in this pass has gone back to the pool.
            if (element.target == null) {
                continue;
            }
            currentElement = element;
            pendingRemoval = false;

            if (!currentElement.paused) {
                // Set for any unpaused entry, even one with an empty list, and leads to a single
                // render request at the end.
                isStepped = true;

                // actionIndex lives on the entry so removeActionAt can pull it back. Example: with
                // [A, B, C], B at index 1 finishes and removeActionAt(1) lowers actionIndex to 0;
                // the loop increment makes it 1, and C, now at index 1, is stepped next.
                for (currentElement.actionIndex = 0; currentElement.actionIndex < currentElement.actions.size(); currentElement.actionIndex++) {
                    currentElement.currentAction = currentElement.actions.get(currentElement.actionIndex);
                    if (currentElement.currentAction == null) {
                        continue;
                    }
                    // Cleared before each step so the flag reports only removals made during this
                    // step.
                    currentElement.currentActionRemoved = false;
                    currentElement.currentAction.step(dt);
                    if (currentElement.currentActionRemoved) {
                        // The action was removed during its own step; this drops the extra retain
                        // that the removal took.
                        currentElement.currentAction.release();
                    } else if (currentElement.currentAction.isDone()) {
                        Action action = currentElement.currentAction;
                        // currentAction is cleared before removeAction so that removeActionAt does
                        // not take the extra retain meant for actions removed mid-step.
                        currentElement.currentAction = null;
                        removeAction(action);
                    }

                    currentElement.currentAction = null;
                }
            }
            // Deletion postponed by removals during this entry's turn happens here, and only if no
            // action was added back in the meantime.
            if (pendingRemoval && currentElement.actions.size() == 0) {
                deleteTargetEntry(currentElement);
            }
        }
        // Outside update, removals delete empty entries straight away.
        currentElement = null;
        if (isStepped) {
            UIStage.getInstance().requestRender();
        }
    }

    private void removeActionAt(int index, TargetActions targetActions) {
        Action action = targetActions.actions.get(index);

        // keep the action that is being stepped alive until update() releases it
        if (action == targetActions.currentAction && !targetActions.currentActionRemoved) {
            targetActions.currentAction.retain();
            targetActions.currentActionRemoved = true;
        }

        // stop() runs while the action is still in the list, so onStop listeners still find it
        // there.
        action.stop();
        action.release();
        targetActions.actions.remove(index);

        // Keeps update()'s loop from skipping the element that slides into the removed slot.
        // Removals after the current index leave it unchanged.
        if (targetActions.actionIndex >= index) {
            targetActions.actionIndex--;
        }
        if (targetActions.actions.size() == 0) {
            if (currentElement == targetActions) {
                pendingRemoval = true;
            } else {
                deleteTargetEntry(targetActions);
            }
        }
        UIStage.getInstance().requestRender();
    }

    private void deleteTargetEntry(TargetActions targetActions) {
        // Any actions still listed are released without stop(). The callers in this class only
        // reach here with an empty list.
        if (targetActions.actions.size() > 0) {
            for (Action action : targetActions.actions) {
                action.release();
            }
            targetActions.actions.clear();
        }
        targets.remove(targetActions.target);
        // Pools.free resets the entry and sets target to null. That is how update() recognizes an
        // entry deleted earlier in the same pass.
        Pools.free(targetActions);
    }

    /**
     * Per-target record holding the actions in start order, the paused flag, and the cursor that
     * update() shares with the removal methods.
     */
    public static class TargetActions implements Pool.Poolable {
        final ArrayList<Action> actions = new ArrayList<>(4);
        boolean paused;
        Node target;
        /**
         * Index of the action update() is stepping. Removals at or before it shift it down.
         */
        int actionIndex;
        Action currentAction;
        /**
         * True once the current action was removed mid-step and holds an extra retain that
         * update() must release.
         */
        boolean currentActionRemoved;

        @Override
        public void reset() {
            paused = false;
            target = null;
            actionIndex = 0;
            currentAction = null;
            currentActionRemoved = false;
            actions.clear();
        }
    }
}
