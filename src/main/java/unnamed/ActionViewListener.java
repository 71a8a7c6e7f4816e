/*
 * Callback interface with one method for an action view collapsing and one for it expanding.
 */
package unnamed;

@Deprecated
public interface ActionViewListener {

  void onActionViewCollapsed();

  void onActionViewExpanded();

}
