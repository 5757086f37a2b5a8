/*
 * Holds a node's id, its text and the options it offers, in the order they were added.
 */
package com.fs.starfarer.campaign.dialogue;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话节点类
 */
public class DialogueNode {
    /**
     * 对话节点ID
     */
    private String id; 
    
    /**
     * 对话文本
     */
    private String text; 
    
    /**
     * 对话选项列表
     */
    private List<String> options = new ArrayList<String>(); 
    
    /**
     * 构造函数
     * @param id 对话节点ID
     * @param text 对话文本
     */
    public DialogueNode(String id, String text) {
        this.id = id;
        this.text = text;
    }
    
    /**
     * 获取对话节点ID
     * @return 对话节点ID
     */
    public String getId() {
        return id;
    }
    
    /**
     * 设置对话节点ID
     * @param id 对话节点ID
     */
    public void setId(String id) {
        // A changed id is what later id comparisons see, such as
        // AggressiveDialogueTree.isCurrentNode.
        this.id = id;
    }
    
    /**
     * 获取对话文本
     * @return 对话文本
     */
    public String getText() {
        return text;
    }
    
    /**
     * 设置对话文本
     * @param text 对话文本
     */
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * 添加选项
     * @param option 选项文本
     */
    public void addOption(String option) {
        // Duplicates are kept, and nothing here checks for null.
        options.add(option);
    }
    
    /**
     * 获取选项列表
     * @return 选项列表
     */
    public List<String> getOptions() {
        // Returns the node's own list, so changes made through it alter the node's options.
        return options;
    }
}
