/*
 * Forwards a boolean flag to its ToggleController: true calls ToggleController.onEnabled, false
 * calls onDisabled, each with the stored controller.
 */
package unnamed;

public final class FlagBridge implements BooleanListener {
   public final ToggleController controller;

   @Override
   public final void onFlag(boolean displayIt) {
      if(displayIt) {
         ToggleController.onEnabled(controller);
      } else {
         ToggleController.onDisabled(controller);
      }

   }

   public FlagBridge(ToggleController controller) {
      this.controller = controller;
   }
}
