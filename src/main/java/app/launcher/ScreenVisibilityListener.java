package app.launcher;

class ScreenVisibilityListener extends Action.EmptyActionListener {
   
   private final FactoryQuadActor view;
   final PrismPreview owner;
   
   ScreenVisibilityListener(PrismPreview owner, FactoryQuadActor view) {
       this.owner = owner;
       this.view = view;
   }
   
   /**
    * Each time the action stops, the view is hidden while owner.host drags its copy and shown
    * otherwise.
    */
   @Override
   public void onStop(Action action) {
       if (owner.host.isDragging()) {
           view.setVisible(false);
       } else {
           view.setVisible(true);
       }
   }

}
