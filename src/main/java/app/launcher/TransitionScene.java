/*
 * Holds an outgoing and an incoming scene and draws both while a transition runs. On enter it
 * blocks the stage and input, pauses the outgoing scene and enters the incoming one. On exit it
 * unblocks them, exits the outgoing scene and resumes the incoming one. incomingOnTop picks which
 * scene is visited last and so drawn over the other. ownsOutgoing decides whether dispose and
 * cleanup also reach the outgoing scene.
 */
package app.launcher;

public class TransitionScene extends PhysicsWorldNode
{
    protected PhysicsWorldNode incomingScene;
    
    protected PhysicsWorldNode outgoingScene;
    
    protected boolean incomingOnTop;
    
    protected boolean ownsOutgoing;

    protected TransitionScene()
    {
        super();
    }

    @Override
    public void onEnter()
    {
        super.onEnter();

        UIStage.getInstance().setStageBlocked(true);
        UIStage.getInstance().setInputBlocked(true);
        
        outgoingScene.onPause();
        incomingScene.onEnter();
    }

    @Override
    public void onExit()
    {
        super.onExit();

        UIStage.getInstance().setStageBlocked(false);
        UIStage.getInstance().setInputBlocked(false);
        
        outgoingScene.onExit();
        incomingScene.onResume();
    }

    @Override
    public void onRender(Camera camera)
    {
        super.onRender(camera);
        
        if(this.incomingOnTop)
        {
            outgoingScene.visit(camera);
            incomingScene.visit(camera);
        }
        else
        {
            incomingScene.visit(camera);
            outgoingScene.visit(camera);
        }
    }

    @Override
    public void dispose()
    {
        if(outgoingScene != null)
        {
            if(ownsOutgoing)
            {
                outgoingScene.dispose();
            }
            
            outgoingScene = null;
        }
        
        // The incoming scene is only dropped here, never disposed.
        incomingScene = null;
        super.dispose();
    }

    @Override
    public void cleanup()
    {
        super.cleanup();
        
        if(ownsOutgoing)
        {
            outgoingScene.cleanup();
        }        
    }
    


}
