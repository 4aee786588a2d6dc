/*
 * Finishes a card flip between the fan side and the mirror side once the flip action stops. A
 * forward flip resets the fan container to 0 degrees and shows it, hides the mirror at 180
 * degrees, then reads memory and animates the occupied percentage. A backward flip does the
 * opposite and then starts the owner's fan.
 */
package app.launcher;

class FlipListener extends Action.EmptyActionListener
{
    final MemoryCleanView owner;
    private final boolean forward;
    
    FlipListener(MemoryCleanView owner, boolean forward)
    {
        this.owner = owner;
        this.forward = forward;
    }
    
    @Override
    public void onStop(Action action)
    {
        if (forward) {
            // 已经旋转回正面
            owner.fanContainer.disableTransformVisual3D();
            owner.fanContainer.rotateYVisual3D(0f);
            owner.fanContainer.setVisible(true);
            
            owner.mirrorNode.disableTransformVisual3D();
            owner.mirrorNode.rotateYVisual3D(180f);
            owner.mirrorNode.setVisible(false);
            
            // 更新内存占用
            owner.totalMemory = owner.memoryMonitor.getTotalMemory();
            owner.freeMemory = owner.memoryMonitor.getAvailableMemory();
            // Free memory is multiplied by 100 before dividing to keep precision: total 4000 and
            // free 1000 give 100 - 25 = 75. totalMemory must be non-zero.
            long occupied = 100L - owner.freeMemory * 100L / owner.totalMemory;
            owner.animateProgress(occupied);
        } else {
            // 已经旋转到反面
            owner.fanContainer.disableTransformVisual3D();
            owner.fanContainer.rotateYVisual3D(180f);
            owner.fanContainer.setVisible(false);
            
            owner.mirrorNode.disableTransformVisual3D();
            owner.mirrorNode.rotateYVisual3D(360f);
            owner.mirrorNode.setVisible(true);
            
            owner.fan();
        }
    }
}
