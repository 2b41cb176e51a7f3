/*
 * Tracks open containers in one static stack shared across the process, with the oldest at index 0
 * and the newest on top. Containers are pushed and popped as they appear, looked up by exact
 * class, and finished singly, by class, or all except one. Finishing calls the container's
 * activity finish and also drops the entry from the stack.
 */
package com.library.android.widget.activity;

import com.library.android.widget.container.basic.XContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity管理器
 *
 */
public class ActivityStackManager {

    /**
     * 容器对象存储堆栈
     */
    static Stack<XContainer> containerStack = new Stack<XContainer>();


    /**
     * 添加一个容器到堆栈中
     */
    public static void pushContainer(XContainer container) {
        containerStack.push(container);
    }

    /**
     * 从堆栈中移除最后添加的容器
     */
    public static void popContainer() {
        if (!containerStack.isEmpty()) {
            containerStack.pop();
        }
    }

    /**
     * 从堆栈中移除指定的容器
     */
    public static void popContainer(XContainer container) {
        // Removes the first entry equal to the given container, wherever it sits; a container not
        // in the stack is ignored.
        containerStack.remove(container);
    }


    /**
     * 获得最近添加的到堆栈中的容器
     */
    public static XContainer getCurrentContainer() {
        return containerStack.isEmpty() ? null : containerStack.peek();
    }

    /**
     * 根据判断类型，获得容器
     */
    public static List<XContainer> getBasicContainerByClassName(Class<?> obj) {
        List<XContainer> basicContainers = new ArrayList<XContainer>();
        for (int i = 0; i < containerStack.size(); i++) {
            XContainer container = containerStack.get(i);
            // Compares exact class names, so subclasses of obj do not match; results keep stack
            // order, oldest first.
            if (container.getClass().getName().equals(obj.getName())) {
                basicContainers.add(container);
            }
        }

        return basicContainers;
    }

    /**
     * 结束其他的容器，给予传进来的容器为焦点。
     */
    public static void finishOtherContainer(XContainer container) {
        if (container != null) {
            for (int i = 0; i < containerStack.size(); i++) {
                XContainer tmp = containerStack.get(i);
                if (tmp != null && !tmp.equals(container)) {
                    tmp.getCurrentActivity().finish();
                }
            }
            // The stack is rebuilt to hold only the given container, which is pushed even if it
            // was never in the stack.
            containerStack.clear();
            containerStack.push(container);
        }
    }

    public static void finishContainer(XContainer container) {
        if (container != null) {
            containerStack.remove(container);
            container.getCurrentActivity().finish();
        }
    }

    public static void finishContainerByClassName(Class<?> obj) {
        for (int i = 0; i < containerStack.size(); i++) {
            XContainer container = containerStack.get(i);
            if (container.getClass().getName().equals(obj.getName())) {
                containerStack.remove(i);
                container.getCurrentActivity().finish();
                // Stepping back after the removal keeps the element that shifted into index i from
                // being skipped.
                i--;
            }
        }
    }


    /**
     * 结束当前的Container
     */
    public static void finishCurrentContainer() {
        // On an empty stack the current container is null, so finishContainer does nothing.
        finishContainer(getCurrentContainer());
    }
}
