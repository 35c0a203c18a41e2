/*
 * Table model showing a list of AuthEntry rows in four string columns: type, host, user and
 * password. Edits go back into the entry through setValueAt, which then fires a cell update. sort
 * reorders the shared row list in place with a stable insertion sort and fires a full data change.
 */
package unnamed;

public final class EntryTableModel extends RowListModel {

	/**
	 * No method in this class changes the flag, so every cell reports editable.
	 */
	private boolean editable = true;

	public EntryTableModel() {
		super(null);
	}

	@Override
	public final boolean isCellEditable(final int row, final int column) {
		return this.editable;
	}

	@Override
	public final Class getColumnClass(final int column) {
		return String.class;
	}

	@Override
	public final int getColumnCount() {
		return 4;
	}

	@Override
	public final String getColumnName(final int column) {
		switch (column) {
		case 0: {
			return Messages.getMessage(184);
		}
		case 1: {
			return Messages.getMessage(183);
		}
		case 2: {
			return Messages.getMessage(182);
		}
		case 3: {
			return Messages.getMessage(181);
		}
		default: {
			return "???";
		}
		}
	}

	@Override
	public final Object getValueAt(final int row, final int column) {
		if (this.rows != null && row >= 0 && row < this.rows.size()) {
			final AuthEntry authEntry = (AuthEntry) this.rows.get(row);
			switch (column) {
			case 0: {
				// The type indexes statusOptions directly, so it must lie within that array's
				// bounds.
				return SearchFrame.statusOptions[authEntry.type];
			}
			case 1: {
				return authEntry.host;
			}
			case 2: {
				return authEntry.user;
			}
			case 3: {
				return authEntry.password;
			}
			}
		}
		return null;
	}

	@Override
	public final void setValueAt(final Object value, final int row, final int column) {
		// A negative row or column marks an insert: the value must then be an AuthEntry for
		// insertRow, and a result of zero or more ends the call.
		if ((row < 0 || column < 0) && this.insertRow((AuthEntry) value, row, column) >= 0) {
			return;
		}
		String trim;
		// Text that is blank after trimming is stored as null. Column 0 ignores the text and needs
		// an IntKey value instead.
		if ((trim = value.toString().trim()).isEmpty()) {
			trim = null;
		}
		final AuthEntry authEntry = (AuthEntry) this.rows.get(row);
		switch (column) {
		case 0: {
			authEntry.type = ((IntKey) value).value;
			break;
		}
		case 1: {
			authEntry.setUrl(trim);
			break;
		}
		case 2: {
			authEntry.user = trim;
			break;
		}
		case 3: {
			authEntry.password = trim;
			break;
		}
		}
		this.fireCellUpdated(row, column);
	}

	/**
	 * Columns 0 to 2 pick type, host or user; any other column index sorts by password.
	 */
	public final void sort(final int column, final boolean ascending) {
		FieldComparator fieldComparator;
		if (column == 0) {
			if (ascending) {
				fieldComparator = new TypeAscComparator();
			} else {
				fieldComparator = new TypeDescComparator();
			}
		} else if (column == 1) {
			if (ascending) {
				fieldComparator = new HostAscComparator();
			} else {
				fieldComparator = new HostDescComparator();
			}
		} else if (column == 2) {
			if (ascending) {
				fieldComparator = new UserAscComparator();
			} else {
				fieldComparator = new UserDescComparator();
			}
		} else if (ascending) {
			fieldComparator = new PasswordAscComparator();
		} else {
			fieldComparator = new PasswordDescComparator();
		}

		// insertion sort
		for (int i = 0, rowCount = this.rows.size(); i < rowCount; ++i) {
			for (int j = i; j > 0
					&& fieldComparator
							.compare((AuthEntry) this.rows.get(j - 1),
									(AuthEntry) this.rows
											.get(j)) > 0; --j) {
				final AuthEntry authEntry = (AuthEntry) this.rows.get(j);
				this.rows.set(j, this.rows.get(j - 1));
				this.rows.set(j - 1, authEntry);
			}
		}
		this.fireDataChanged();
	}
}
