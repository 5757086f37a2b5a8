/*
 * The launcher's mod list: a check box for each mod found in the mods folder; closing the dialog
 * with Save stores which are enabled.
 */
package com.fs.starfarer.launcher;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Opens a modal dialog with a check box for every mod ModManager finds, ticked when its id is
 * among the enabled ids. Save writes the ticked ids back through ModManager and closes the dialog.
 * The boxes map keeps insertion order, so the saved ids follow the order the mods were found in.
 */
public class ModsDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private final Map<String, JCheckBox> boxes = new LinkedHashMap<String, JCheckBox>();

	public ModsDialog(JFrame owner) {
		super(owner, "Mods", true);
		List<String> enabled = ModManager.getInstance().getEnabledModIds();
		JPanel list = new JPanel(new GridLayout(0, 1));
		for (ModManager.ModSpec mod : ModManager.getInstance().getAvailableMods()) {
			// An enabled id whose mod folder is gone gets no box, so the next save drops it from
			// the file.
			JCheckBox box = new JCheckBox(mod.getName(), enabled.contains(mod.getId()));
			// If two mods share an id, both boxes are shown but only the later one's state is
			// saved.
			boxes.put(mod.getId(), box);
			list.add(box);
		}
		if (boxes.isEmpty()) list.add(new JLabel("No mods found in " + ModManager.MODS_DIR.getAbsolutePath()));
		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
				dispose();
			}
		});
		getContentPane().add(list, BorderLayout.CENTER);
		getContentPane().add(save, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public void save() {
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, JCheckBox> entry : boxes.entrySet()) {
			if (entry.getValue().isSelected()) ids.add(entry.getKey());
		}
		try {
			ModManager.getInstance().setEnabledMods(ids);
		} catch (IOException e) {
			// Wrapping the write failure means the Save listener never reaches dispose(), so the
			// dialog stays open.
			throw new RuntimeException(e);
		}
	}
}
