package app.launcher;

/*
* Back Out
* Overshoots the target before settling at the end of the animation.
*/
public class BackOut extends BackBase {
  @Override
  public float interpolate(float progress) {
    // Progress is shifted by one first; 0 maps to 0 and 1 maps to 1.
    return (progress -= 1) * progress * ((this.overshoot + 1) * progress + this.overshoot) + 1;
  }
}
