package app.launcher;

class ScreenVisibilityListener extends Action.EmptyActionListener {
   
   private final FactoryQuadActor view;
   final PrismPreview owner;
   
   ScreenVisibilityListener(PrismPreview owner, FactoryQuadActor view) {
       this.owner = owner;
       this.view = view;
   }
   
   /**
    * Each time the action stops, the view's visibility is set to the opposite of owner.host's
    * hidden state. It is shown as well as hidden.
    */
   @Override
   public void onStop(Action action) {
       if (owner.host.isHidden()) {
           view.setVisible(false);
       } else {
           view.setVisible(true);
       }
   }

}
