/*
 * Supplies screen readers with an icon's accessible data. Its name and description are both the
 * owner's description, read again on each call so that later changes show. It has the ICON role,
 * never any children, an empty state set and no index in a parent.
 */
package unnamed;

import java.util.Locale;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleStateSet;

/**
 * Accessible context of the task queue icon: an icon without children, named and described by
 * the icon's tooltip text.
 */
final class AccessibleIconContext extends AccessibleContext {
	private final AccessibleIconOwner owner;

	AccessibleIconContext(AccessibleIconOwner owner) {
		this.owner = owner;
	}

	@Override
	public final String getAccessibleName() {
		return owner.description;
	}

	@Override
	public final String getAccessibleDescription() {
		return owner.description;
	}

	@Override
	public final AccessibleRole getAccessibleRole() {
		return AccessibleRole.ICON;
	}

	@Override
	public final AccessibleStateSet getAccessibleStateSet() {
		// A new empty set on each call, so no state such as focused or visible is ever reported.
		return new AccessibleStateSet();
	}

	@Override
	public final int getAccessibleIndexInParent() {
		// -1 means the icon reports no place among a parent's children.
		return -1;
	}

	@Override
	public final int getAccessibleChildrenCount() {
		return 0;
	}

	@Override
	public final Accessible getAccessibleChild(int i) {
		return null;
	}

	@Override
	public final Locale getLocale() {
		return Locale.getDefault();
	}
}
