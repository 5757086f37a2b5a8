package com.fs.starfarer.campaign.dialogue;

/**
 * 对话树接口
 */
public interface DialogueTree {
    /**
     * 设置对话上下文
     * @param context 对话上下文
     */
    public void setContext(DialogueContext context);

    /**
     * 选择对话选项
     * @param option 对话选项
     */
    public void choose(String option);

    /**
     * 获取当前对话节点
     * @return 当前对话节点
     */
    public DialogueNode getCurrentNode();
}
